/*
 * Fills a bookshelf grid with book covers for one of four categories, chosen by the `which` label
 * given at construction. Every lookup reads only the first MyBookModel in the list. It picks that
 * model's drag_reading, song, theme or speech list by matching `which` against four fixed labels.
 * getCount pads the chosen list up to a multiple of four through setCount, and getView draws one
 * of four shelf-board images by position modulo 4. getView loads a cover only for positions inside
 * the real list. setCount and getView index mList.get(0) without a size check, so isHavaBook is
 * the way to ask first whether the list holds anything.
 */
package com.welsalix.xikai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.model.MyBookModel;

import java.util.List;

public class MyBookAdapter extends BaseAdapter {

    /**
     * Server results; every read goes through element 0, whose data holds one list per category.
     */
    private List<MyBookModel> mList;
    /**
     * Category label compared with equals against four fixed strings. Any other value makes
     * isHavaBook false, setCount 0 and getView load a null URL.
     */
    private String which;

    public MyBookAdapter(List<MyBookModel> list, String which) {
        mList = list;
        this.which = which;
    }

    /**
     * true 当前分类有书  false 没有书
     * @return boolean
     */
    public boolean isHavaBook(){
        // A null or empty mList means no book, and this test runs before any get(0).
        if (mList == null || mList.size() <= 0){
            return false;
        }else {
            if (which.equals("绘本阅读")){
                return mList.get(0).getData().getDrag_reading().size() > 0;
            }else if (which.equals("歌谣律动")){
                return mList.get(0).getData().getSong().size() > 0;
            }else if (which.equals("主题读本")){
                return mList.get(0).getData().getTheme().size() > 0;
            }else if (which.equals("天才演说家")){
                return mList.get(0).getData().getSpeech().size() > 0;
            }
        }
        // Reached only when `which` matches none of the four labels.
        return false;
    }

    @Override
    public int getCount() {
        // The grid length comes from setCount, not from the list size, so it counts padding cells
        // too.
        return setCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a data item, so callers get no model from this
        // adapter.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        // A holder is inflated and tagged only when no recycled view is given. A recycled view
        // brings its tagged holder, so both images are set again below on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_book, null);
            hold = new ViewHold(convertView);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        // Board image cycles every four positions, e.g. position 6 gives 6 % 4 = 2 and board
        // three.
        if (position % 4 == 0) {
            hold.bookrackBoard.setImageResource(R.mipmap.bookrack_board_one);
        } else if (position % 4 == 1) {
            hold.bookrackBoard.setImageResource(R.mipmap.bookrack_board_two);
        } else if (position % 4 == 2) {
            hold.bookrackBoard.setImageResource(R.mipmap.bookrack_board_three);
        } else if (position % 4 == 3) {
            hold.bookrackBoard.setImageResource(R.mipmap.bookrack_board_four);
        }

        // Stays null for padding positions past the real list, e.g. with 5 songs the count is 8
        // and positions 5 to 7 keep null.
        String url = null;

        if (which.equals("绘本阅读")){
            if (position < mList.get(0).getData().getDrag_reading().size()) {
                url = mList.get(0).getData().getDrag_reading().get(position).getImg();
            }
        }else if (which.equals("歌谣律动")){
            if (position < mList.get(0).getData().getSong().size()) {
                url = mList.get(0).getData().getSong().get(position).getImg();
            }
        }else if (which.equals("主题读本")){
            if (position < mList.get(0).getData().getTheme().size()) {
                url = mList.get(0).getData().getTheme().get(position).getImg();
            }
        }else if (which.equals("天才演说家")){
            if (position < mList.get(0).getData().getSpeech().size()) {
                url = mList.get(0).getData().getSpeech().get(position).getImg();
            }
        }

        // Runs for every position, padding included, using the application context rather than the
        // parent's.
        Glide.with(XiKaiApplication.getmContext())
                .load(url)
                .asBitmap()
                .into(hold.gridViewImg);
        return convertView;
    }

    /**
     * 设置数量，补齐为4的倍数
     */
    private int setCount() {
        if (which.equals("绘本阅读")) {
            if (mList.get(0).getData().getDrag_reading().size() % 4 == 0) {
                return mList.get(0).getData().getDrag_reading().size();
            } else {
                int mun = mList.get(0).getData().getDrag_reading().size() % 4;
                if (mun == 1) {
                    return mList.get(0).getData().getDrag_reading().size() + 3;
                } else if (mun == 2) {
                    return mList.get(0).getData().getDrag_reading().size() + 2;
                } else if (mun == 3) {
                    return mList.get(0).getData().getDrag_reading().size() + 1;
                }
            }
        }else if (which.equals("歌谣律动")) {
            if (mList.get(0).getData().getSong().size() % 4 == 0) {
                return mList.get(0).getData().getSong().size();
            } else {
                int mun = mList.get(0).getData().getSong().size() % 4;
                if (mun == 1) {
                    return mList.get(0).getData().getSong().size() + 3;
                } else if (mun == 2) {
                    return mList.get(0).getData().getSong().size() + 2;
                } else if (mun == 3) {
                    return mList.get(0).getData().getSong().size() + 1;
                }
            }
        }else if (which.equals("主题读本")) {
            if (mList.get(0).getData().getTheme().size() % 4 == 0) {
                return mList.get(0).getData().getTheme().size();
            } else {
                int mun = mList.get(0).getData().getTheme().size() % 4;
                if (mun == 1) {
                    return mList.get(0).getData().getTheme().size() + 3;
                } else if (mun == 2) {
                    return mList.get(0).getData().getTheme().size() + 2;
                } else if (mun == 3) {
                    return mList.get(0).getData().getTheme().size() + 1;
                }
            }
        }else if (which.equals("天才演说家")) {
            if (mList.get(0).getData().getSpeech().size() % 4 == 0) {
                return mList.get(0).getData().getSpeech().size();
            } else {
                int mun = mList.get(0).getData().getSpeech().size() % 4;
                if (mun == 1) {
                    return mList.get(0).getData().getSpeech().size() + 3;
                } else if (mun == 2) {
                    return mList.get(0).getData().getSpeech().size() + 2;
                } else if (mun == 3) {
                    return mList.get(0).getData().getSpeech().size() + 1;
                }
            }
        }

        // Reached only for an unknown `which` label, since remainders 1 to 3 are all handled
        // above; the grid is then empty.
        return 0;
    }

    /**
     * Holds the cover image and the shelf-board background, looked up once per inflated item view.
     */
    class ViewHold {
        private ImageView gridViewImg; //书本
        private ImageView bookrackBoard; // 背景板

        public ViewHold(View view) {
            gridViewImg = (ImageView) view.findViewById(R.id.book_iv);
            bookrackBoard = (ImageView) view.findViewById(R.id.bookrack_board);
        }
    }
}
