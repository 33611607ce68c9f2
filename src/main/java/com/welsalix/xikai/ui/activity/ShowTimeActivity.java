/*
 * Full-screen gallery of saved recordings. Video paths and book names are read from the SpUtils
 * keys "gson" and "booksNames" as two parallel JSON string lists and turned into ShowTimeModel
 * items in a horizontal RecyclerView. A large preview shows a frame of the video at index pos,
 * which the arrows and item taps move; tapping the preview plays that video in StartVideoActivity.
 * A long press shows an item's save and delete buttons: save copies the file to the camera folder
 * and has the media scanner index it, while delete removes the file and the entry from every list.
 * Loading runs one second later through a timer that messages a Handler, which builds the list.
 */
package com.welsalix.xikai.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.custom.CustomRecyclerViewItemDecoration;
import com.welsalix.xikai.model.ShowTimeModel;
import com.welsalix.xikai.ui.adapter.ShowTimeAdapter;
import com.welsalix.xikai.util.GetVideoThumbUtil;
import com.welsalix.xikai.util.SpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShowTimeActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener
        , BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemLongClickListener {
    /**
     * Display items, one for each entry of listData and in the same order. listData, listBookName,
     * list and the adapter rows must stay index-aligned, and deleteFile keeps this by removing the
     * same index from each.
     */
    private List<ShowTimeModel> list = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private ShowTimeAdapter mAdapter;
    private ImageView iv_show_time;
    /**
     * Index shown in the large preview. The arrow handlers stop at 0 and at the last adapter
     * position, and deleteFile steps it back one and clamps it at 0.
     */
    private int pos;
    private Timer timer = new Timer();
    private TimerTask task;
    private Handler mHandler;
    /**
     * Video file paths decoded from "gson". Because it may be null or empty, it is checked before
     * use.
     */
    private List<String> listData;
    private List<String> listBookName;
    /**
     * Destination folder for saved copies; the file name from returnStr is appended to it.
     */
    private String photoPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/";

    @Override
    public int setLayout() {
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_showtime;
    }

    @Override
    protected void initView() {
        findViewById(R.id.upload_btn).setOnClickListener(this);
        iv_show_time = (ImageView) findViewById(R.id.iv_show_time);
        mRecyclerView = findViewById(R.id.show_time_recyclerView);
        findViewById(R.id.close_iv).setOnClickListener(this);
        findViewById(R.id.left_iv).setOnClickListener(this);
        findViewById(R.id.right_iv).setOnClickListener(this);
        iv_show_time.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        mAdapter = new ShowTimeAdapter(R.layout.show_time_adapter_item);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ShowTimeActivity.this, LinearLayoutManager.HORIZONTAL, false));//这里可以设置recyclerview的样式
        mAdapter.bindToRecyclerView(mRecyclerView);
        //获取本地照片集合
        Gson gson = new Gson();
        // Both keys hold JSON arrays of strings, and index i of one belongs with index i of the
        // other.
        listData = gson.fromJson(SpUtils.getString(mContext, "gson"),
                new TypeToken<List<String>>() {
                }.getType());
        listBookName = gson.fromJson(SpUtils.getString(mContext, "booksNames"),
                new TypeToken<List<String>>() {
                }.getType());
        // With no saved recordings, the delete and arrow controls are hidden and no load is
        // scheduled.
        if (listData == null || listData.size() == 0) {
            findViewById(R.id.close_iv).setVisibility(View.GONE);
            findViewById(R.id.left_iv).setVisibility(View.GONE);
            findViewById(R.id.right_iv).setVisibility(View.GONE);
        } else {
            // The progress dialog stays up until the handler finishes building the list.
            showDialog(getString(R.string.please_wait), true);
            // The TimerTask runs on the timer's own thread, so it touches no views; it only sends
            // message 100 to mHandler.
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 100;
                    mHandler.sendMessage(message);
                }
            };
            timer.schedule(task, 1000);//1000ms后执行一次
            // A no-argument Handler binds to the looper of the thread running initData, so
            // handleMessage can update views.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 100) {
                        //数据源集合转换成展示对象集合
                        if (listData != null) {
                            for (int i = 0; i < listData.size(); i++) {
                                ShowTimeModel showTimeModel = new ShowTimeModel();
                                showTimeModel.setImg(listData.get(i));
                                showTimeModel.setBookName(listBookName.get(i));
                                list.add(showTimeModel);
                            }
                        }
                        mAdapter.setNewData(list);
                        mRecyclerView.setAdapter(mAdapter);
                        // The spacing decoration is added here, inside a handler that runs once
                        // per load, so it is not stacked twice.
                        mRecyclerView.addItemDecoration(new CustomRecyclerViewItemDecoration(20, 0));//这里是设置recyclerview的间距的
                        if (listData.size() == 0) {
                            findViewById(R.id.close_iv).setVisibility(View.GONE);
                        }
                        // The preview starts on the first video, which matches the initial pos of
                        // 0.
                        iv_show_time.setImageBitmap(GetVideoThumbUtil.getVideoThumb(listData.get(0)));//获取视频第一帧
                        hideProgress();
                    }
                }
            };

        }
    }

    @Override
    protected void initEvents() {
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
    }

    /**
     * Returns the text after the last '/'. For "a/b/clip.mp4", the first substring keeps
     * "/clip.mp4" and the second drops the slash, giving "clip.mp4".
     */
    private String returnStr(String url) {
        String localTag = url.substring(url.lastIndexOf("/"), url.length());
        return localTag.substring(1, localTag.length());

    }

    /**
     * Copies one file in 1024-byte chunks, replacing any file at newPath. It returns false on any
     * exception, such as a missing source or an unwritable target, and true after both streams are
     * closed.
     */
    public boolean copyDirFile(String origin, String newPath) {//文件原地址，新地址路径
        try {
            int byteread = 0;
            InputStream inStream = new FileInputStream(origin);
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //删除本地文件
    private void deleteFile(int pos) {
        // The same index is removed from the file, the display list, both stored lists and the
        // adapter, and both lists are then saved back.
        new File(listData.get(pos)).delete();
        list.remove(pos);//调用集合的remove（）方法来删除数据
        listData.remove(pos);
        listBookName.remove(pos);
        mAdapter.notifyItemRemoved(pos);//通知适配器移除对应项
        String json = new Gson().toJson(listData);//将集合对象转化为字符串
        SpUtils.putString(mContext, "gson", json);//存入sp
        String json2 = new Gson().toJson(listBookName);//将集合对象转化为字符串
        SpUtils.putString(mContext, "booksNames", json2);//存入sp
        // The preview always steps back one and clamps at 0, even when the deleted index differs
        // from pos. With pos 3 it moves to 2; with pos 0 it becomes -1 and is reset to 0.
        this.pos--;
        if (this.pos < 0) {
            this.pos = 0;
        }
        // Once the last item is gone, the placeholder image replaces the preview and the controls
        // are hidden.
        if (listData == null || listData.size() == 0) {
            iv_show_time.setImageResource(R.mipmap.show_time_null);
            findViewById(R.id.close_iv).setVisibility(View.GONE);
            findViewById(R.id.left_iv).setVisibility(View.GONE);
            findViewById(R.id.right_iv).setVisibility(View.GONE);
        } else {
            mRecyclerView.smoothScrollToPosition(this.pos);
            iv_show_time.setImageBitmap(GetVideoThumbUtil.getVideoThumb(listData.get(this.pos)));
        }
    }

    /**
     * Marks the item at position with board_sel and all others with board, and hides their save
     * and delete buttons. getViewByPosition returns null for rows not currently laid out, and
     * those rows are skipped.
     */
    private void changeStatus(int position) {
        for (int i = 0; i < list.size(); i++) {
            View itemView = mAdapter.getViewByPosition(mRecyclerView, i, R.id.rl_show_time_item);
            if (itemView == null) {
                continue;
            }
            ((ImageView) itemView).setImageResource(i == position ? R.mipmap.board_sel : R.mipmap.board);
            mAdapter.getViewByPosition(mRecyclerView, i, R.id.save_btn).setVisibility(View.GONE);
            mAdapter.getViewByPosition(mRecyclerView, i, R.id.delete_btn).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv://上一张
                // The left arrow does nothing at index 0; otherwise it moves back one, scrolls
                // there, refreshes the preview and the highlight.
                if (pos != 0) {
                    pos--;
                    mRecyclerView.smoothScrollToPosition(pos);
                    if (listData != null && listData.size() != 0) {
                        iv_show_time.setImageBitmap(GetVideoThumbUtil.getVideoThumb(listData.get(pos)));
                    } else {
                        iv_show_time.setImageResource(R.mipmap.show_time_null);
                    }
                    changeStatus(pos);
                }
                break;
            case R.id.right_iv://下一张
                // The upper bound comes from the adapter count, so pos never passes the last
                // displayed item.
                if (pos != mAdapter.getItemCount() - 1) {
                    pos++;
                    mRecyclerView.smoothScrollToPosition(pos);
                    if (listData != null && listData.size() != 0) {
                        iv_show_time.setImageBitmap(GetVideoThumbUtil.getVideoThumb(listData.get(pos)));
                    } else {
                        iv_show_time.setImageResource(R.mipmap.show_time_null);
                    }
                    changeStatus(pos);
                }
                break;
            case R.id.close_iv://删除照片
                showWarmDialog();
                break;
            case R.id.return_iv:
                finish();
                break;
            case R.id.iv_show_time:
                // Plays the video at pos only when there is at least one recording.
                if (listData != null && listData.size() != 0) {
                    Intent intent = new Intent(mContext, StartVideoActivity.class);
                    intent.putExtra("video", listData.get(pos));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping an item makes it current, scrolls to it and updates the preview and the
        // highlight.
        pos = position;
        mRecyclerView.smoothScrollToPosition(pos);
        if (listData != null && listData.size() != 0) {
            iv_show_time.setImageBitmap(GetVideoThumbUtil.getVideoThumb(listData.get(pos)));
        } else {
            iv_show_time.setImageResource(R.mipmap.show_time_null);
            findViewById(R.id.close_iv).setVisibility(View.GONE);
            findViewById(R.id.left_iv).setVisibility(View.GONE);
            findViewById(R.id.right_iv).setVisibility(View.GONE);
        }
        changeStatus(position);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.save_btn://保存图片
                // The copy keeps the original file name inside photoPath. Only when the copy
                // succeeds does the broadcast ask the media scanner to index the new file.
                if (copyDirFile(listData.get(position), photoPath + returnStr(listData.get(position)))) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + photoPath + returnStr(listData.get(position))));
                    sendBroadcast(intent);
                }
                break;
            case R.id.delete_btn:
                deleteFile(position);//删除本地图片数据
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returning true consumes the long press, so the item's click handler does not also run.
        adapter.getViewByPosition(mRecyclerView, position, R.id.save_btn).setVisibility(View.VISIBLE);
        adapter.getViewByPosition(mRecyclerView, position, R.id.delete_btn).setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * 显示温馨提示框
     */
    private void showWarmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt)
                .setMessage(R.string.sure_to_delete)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    // The placeholder is set first, and deleteFile replaces it with the new
                    // current item if any remain.
                    iv_show_time.setImageResource(R.mipmap.show_time_null);
                    deleteFile(pos);
                    if (listData.size() == 0) {
                        findViewById(R.id.close_iv).setVisibility(View.GONE);
                    }
                }).setNegativeButton(R.string.cancle, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
        // Buttons are styled after show(), because getButton gives usable buttons only once the
        // dialog is shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(this, R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(this, R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

}
