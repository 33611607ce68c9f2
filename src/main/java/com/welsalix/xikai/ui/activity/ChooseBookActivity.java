/*
 * Shows the student's books in a two-column grid and, depending on the "tag" extra, opens one of
 * three screens: the book reader, the book's test list or its mistake list. initData reads the
 * tag, picks the header image, builds the adapter and requests the list from the server.
 * onSuccessful fills the adapter, attaches a grid layout manager and only then enables the next
 * button. A book opens only when JudgeFileExitUtil.fileIsExists accepts the path stored under its
 * id. A long press asks to delete a downloaded book, which removes its folder, its stored zip
 * entry and its download task.
 */
package com.welsalix.xikai.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.custom.MyOnclick;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.ChooseBookModel;
import com.welsalix.xikai.ui.adapter.ChooseBookAdapter;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.JudgeFileExitUtil;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.List;

public class ChooseBookActivity extends BaseActivity implements View.OnClickListener, OnNetResultListener, MyOnclick {

    /**
     * Request code handed to OkGoUtil and matched again in onSuccessful to recognise the book list
     * reply.
     */
    private final int code_book_list = 1001;

    private RecyclerView chooseBookRv;
    private ImageView nextIv;
    private ChooseBookAdapter chooseBookAdapter;
    private Intent intent;
    private String tag;
    private LinearLayoutManager mLineManager;
    private ImageView typeIv;
    private ChooseBookModel chooseBookModel;


    @Override
    public int setLayout() {
        // Hides the status bar and keeps the screen on while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_choose_book;
    }

    @Override
    protected void initView() {
        chooseBookRv = findViewById(R.id.rv_choose_book);
        nextIv = findViewById(R.id.iv_choose_book_next);
        typeIv = findViewById(R.id.type_iv);
    }

    @Override
    protected void initEvents() {
        // chooseBookAdapter is created in setBoard during initData, so this needs initData to have
        // run first; otherwise the adapter is still null.
        chooseBookAdapter.setMyOnclick(this);
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
    }

    @Override
    protected void initData() {
        // tag must be non-null: setBoard switches on it and onClick(int) calls equals on it, and
        // both throw on null.
        tag = getIntent().getStringExtra("tag");
        setBoard();//设置板块


        // The reply arrives in onSuccessful with type code_book_list; failures and errors only
        // show a toast.
        OkGoUtil.getInstance().post(this, "Student/getBooksList", code_book_list, this);
        // A long press on an item opens the delete confirmation for that position.
        chooseBookAdapter.setLongClick(this::showWarmDialog);
    }

    private void setBoard() {
        // A tag other than book, test or mistake keeps the layout's default header image, and the
        // adapter is still built with that tag.
        switch (tag) {
            case "book":
                typeIv.setImageResource(R.mipmap.books_board);
                break;
            case "test":
                typeIv.setImageResource(R.mipmap.tests);
                break;
            case "mistake":
                typeIv.setImageResource(R.mipmap.mistakes_board);
                break;
        }
        chooseBookAdapter = new ChooseBookAdapter(this,tag);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_choose_book_next:
                // With two columns per row, stepping two positions past the most visible item
                // lands on the next row; for example, item 5 gives target 7.
                moveToPosition(mLineManager, chooseBookRv, getCurrentViewIndex() + 2);
                break;
        }
    }

    /**
     * 滚动RecyclerView到指定位置
     *
     * @param recyclerView
     * @param n
     */
    private void moveToPosition(LinearLayoutManager manager, RecyclerView recyclerView, int n) {
        //获取当前界面可见的第一个view的位置
        int firstItem = manager.findFirstVisibleItemPosition();
        // Three cases: a target at or above the first visible item, a target inside the visible
        // range, and a target below it.
        int lastitem = manager.findLastVisibleItemPosition();

        //如果跳转的位置在第一个可见位置之前，就scrollToPosition可以直接跳转，
        if (n <= firstItem) {
            recyclerView.scrollToPosition(n);
        } else if (n <= lastitem) {
            //如果要跳转的位置在第一个可见项之后，且在最后一个可见项之前，
            // 我们就scrollBy把该项滚动到顶部
            int movePosition = n - firstItem;
            // Child views are indexed from the first visible item, so with first 4 and target 7
            // the child is at index 3.
            View childAt = recyclerView.getChildAt(movePosition);
            int top = childAt.getTop();
            // Scrolling by the child's top offset moves that row to the top edge of the list.
            recyclerView.scrollBy(0, top);
        } else {
            //如果要跳转的位置在最后可见项之后，则调用scrollToPosition将要跳转的位置滚动到可见位置
            recyclerView.scrollToPosition(n);
        }
    }

    public int getCurrentViewIndex() {
        // Both calls return -1 when nothing is laid out; the loop then finds no child, and the
        // result falls back to 0 below.
        int first = mLineManager.findFirstVisibleItemPosition();
        int last = mLineManager.findLastVisibleItemPosition();//最后一个可见项的位置

        int result = first;//记录可见高度最大的view的index
        int viewHeight = 0;//当前最大的可见高度
        for (int i = first; i <= last; i++) {
            // Converts the adapter position into a child index among the laid-out views; a missing
            // child is skipped.
            View view = mLineManager.getChildAt(i - first);
            if (view == null) {
                continue;
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Rect rect = new Rect();
            view.getLocalVisibleRect(rect);

            // Height of the part of this item that is actually on screen, taken from its local
            // visible rectangle.
            int currentViewHeight = rect.bottom - rect.top;
            // The strict comparison keeps the earliest item on ties: visible heights 120, 300, 300
            // and 50 for positions 4 to 7 give 5.
            if (currentViewHeight > viewHeight) {
                viewHeight = currentViewHeight;
                result = i;
            }
        }
        // Turns the -1 from an empty list into 0, so callers never get a negative position.
        return result >= 0 ? result : 0;
    }

    //成功
    @Override
    public void onSuccessful(String response, int type) {
        Gson gson = GsonSingle.getGson();
        if (type == code_book_list) {
            // Enabled only now because onClick uses mLineManager, which is assigned a few lines
            // below in this same branch.
            nextIv.setOnClickListener(this);
            chooseBookModel = gson.fromJson(response, ChooseBookModel.class);
            chooseBookAdapter.setChooseBookModel(chooseBookModel);
            chooseBookRv.setAdapter(chooseBookAdapter);
            // One-time cleanup flag: when it is set, every listed book's "<name>.zip" entry is
            // blanked and the flag is cleared, so the cleanup runs again only if the flag is set
            // anew.
            if (SpUtils.getBoolean(this, "clearBook")) {
                for (int i = 0; i < chooseBookModel.getData().size(); i++) {
                    SpUtils.putString(this, chooseBookModel.getData().get(i).getName() + ".zip", "");
                }
                SpUtils.putBoolean(this, "clearBook", false);
            }

            // GridLayoutManager extends LinearLayoutManager, so the field still supports the
            // visible-position lookups that the next button uses.
            mLineManager = new GridLayoutManager(this, 2);
            chooseBookRv.setLayoutManager(mLineManager);
            // Keeps up to 30 off-screen item views cached instead of recycling them right away.
            chooseBookRv.setItemViewCacheSize(30);
        }
    }

    /**
     * 失败
     */
    @Override
    public void onFailure(String errMsg, int type, int actionName) {
        ToastUtil.showToast(mContext, errMsg);
    }

    @Override
    public void onError(String errMsg, int type) {
        ToastUtil.showToast(mContext, errMsg);
    }

    @Override
    public void onClick(int position) {
        if (tag.equals("book")) {
            // Reads the local path saved under this book's id; the adapter position indexes
            // directly into the parsed list.
            String s = SpUtils.getString(this, chooseBookModel.getData().get(position).getBook_id());
            // If the path is not accepted, tapping the book does nothing.
            if (JudgeFileExitUtil.fileIsExists(s)) {
                SpUtils.putString(mContext, "bookName", s);
                // whichBook is stored with a trailing slash in both preferences and DataManager,
                // while bookName keeps the bare path.
                SpUtils.putString(mContext, "whichBook", s + "/");
                DataManager.getInstance().setWhichBook(s + "/");
                intent = new Intent(mContext, BookActivity.class);
                intent.putExtra("bookId", chooseBookModel.getData().get(position).getBook_id());
                startActivity(intent);
            }
        } else {
            switch (tag) {
                case "test":
                    intent = new Intent(this, TestListActivity.class);
                    // The test list receives the book id under "id", whereas the mistake screen
                    // below gets it under "book_id".
                    intent.putExtra("id", chooseBookModel.getData().get(position).getBook_id());
                    startActivity(intent);
                    break;
                case "mistake":
                    intent = new Intent(this, MistakeActivity.class);
                    intent.putExtra("book_id", chooseBookModel.getData().get(position).getBook_id());
                    startActivity(intent);
                    break;
            }
        }
    }

    private void showWarmDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt)
                .setMessage(R.string.sure_to_delete)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    // Deletion works by the book's name: it removes the folder under DOWNLOAD_PATH
                    // and blanks the "<name>.zip" preference entry.
                    JudgeFileExitUtil.DeleteFile(new File(AppConst.DOWNLOAD_PATH + chooseBookModel.getData().get(position).getName()));
                    SpUtils.putString(mContext, chooseBookModel.getData().get(position).getName() + ".zip", "");
                    // Drops the task registered under the book name, then searches the tasks
                    // restored from the download database for the one whose file is "<name>.zip".
                    OkDownload.getInstance().removeTask(chooseBookModel.getData().get(position).getName());
                    List<DownloadTask> taskList = OkDownload.restore(DownloadManager.getInstance().getAll());
                    for (int i = 0; i < taskList.size(); i++) {
                        if (taskList.get(i).progress.fileName.equals(chooseBookModel.getData().get(position).getName() + ".zip")) {
                            // remove(true) also deletes the downloaded file; the loop stops at the
                            // first match.
                            taskList.get(i).remove(true);
                            break;
                        }
                    }
                    // Redraws just this position, passing payload 1 to the adapter's payload-aware
                    // bind.
                    chooseBookAdapter.notifyItemChanged(position, 1);
                })
                .setNegativeButton(R.string.cancle, (dialog, which) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.show();

        // The dialog buttons exist only after show(), so styling happens here; the red colour is
        // set after the text appearance so the style cannot override it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(this, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextAppearance(this, R.style.MyCustomTabTextAppearance);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Glide's memory cache on the main thread and asks the JVM to collect garbage as
        // the screen closes.
        Glide.get(this).clearMemory();//清理内存缓存  可以在UI主线程中进行
        System.gc();
    }

}
