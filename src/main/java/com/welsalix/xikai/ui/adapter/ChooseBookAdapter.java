/*
 * Shows book covers in a RecyclerView and, in "book" mode, manages downloading and unpacking each
 * book's zip. A full bind checks whether the unpacked folder exists and its stored MD5 matches; if
 * not, the download controls are shown. Tapping download sends a HEAD request to OSS to get the
 * object size and checks it against free external storage. It then reuses or creates a presigned
 * URL and posts to handler2, which starts or pauses an OkDownload task tagged with the book name.
 * LogDownloadListener draws progress and, on finish, stores the book id and MD5 in SpUtils and
 * unzips on a background thread. The handler then refreshes the row, clears the cached URL and
 * removes the task.
 */
package com.welsalix.xikai.ui.adapter;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.custom.CustomDownloadProgress;
import com.welsalix.xikai.custom.MyOnclick;
import com.welsalix.xikai.model.ChooseBookModel;
import com.welsalix.xikai.util.JudgeFileExitUtil;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.UnzipUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.List;

public class ChooseBookAdapter extends RecyclerView.Adapter<ChooseBookAdapter.MyViewHolder> {

    /**
     * Last task created or looked up by handler2 when the download button is pressed.
     */
    private DownloadTask task;
    /**
     * Tasks rebuilt from the download database on every full bind, used to reattach rows to
     * downloads already in progress.
     */
    private List<DownloadTask> values;
    private MyOnclick myOnclick;
    private LongClick longClick;
    Context context;
    private ChooseBookModel chooseBookModel;
    /**
     * "book" turns on the download flow; any other value binds only the cover and click listeners.
     */
    private String which;
    /**
     * Shared between the OSS callback, which writes it, and handler2, which reads it after the
     * message posted right after the write.
     */
    String signedURLString;

    /**
     * which is compared with equals during binding, so it must not be null.
     */
    public ChooseBookAdapter(Context context, String which) {
        this.context = context;
        this.which = which;
    }

    /**
     * Must be called before the RecyclerView asks for items, because getItemCount and every bind
     * read this model.
     */
    public void setChooseBookModel(ChooseBookModel chooseBookModel) {
        this.chooseBookModel = chooseBookModel;
        notifyDataSetChanged();
    }

    public void setMyOnclick(MyOnclick myOnclick) {
        this.myOnclick = myOnclick;
    }

    public void setLongClick(LongClick longClick) {
        this.longClick = longClick;
    }

    /**
     * Receives the adapter position of a long-pressed cover.
     */
    public interface LongClick {
        void onLongClick(int position);
    }

    @Override
    public ChooseBookAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_book, null);
        ChooseBookAdapter.MyViewHolder myViewHolder = new ChooseBookAdapter.MyViewHolder(view);
        return myViewHolder;
    }

    /**
     * Left empty because the payload overload below does all binding.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

    }

    /**
     * An empty payload list means a full bind; a non-empty list is read only for a first payload
     * equal to Integer 1, which resets the row to its download state. Other payloads change
     * nothing.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, List<Object> list) {
        if (list.isEmpty()) {
            if (which.equals("book")) {
                //下载进度
                //获得管理器中正在下载的集合，并将获得的数据给task赋值
                values = OkDownload.restore(DownloadManager.getInstance().getAll());
                for (int i = 0; i < values.size(); i++) {
                    // Tasks are tagged with the book name in handler2, so the tag identifies which
                    // stored download belongs to this row.
                    if (values.get(i).progress.tag.equals(chooseBookModel.getData().get(position).getName())) {
                        holder.progressLayout.setVisibility(View.VISIBLE);
                        // Sizes are shown in KiB so they fit the progress bar's int range, e.g.
                        // 314,572,800 bytes becomes 307,200.
                        holder.pbProgress.setMax((int) (values.get(i).progress.totalSize / 1024));
                        holder.pbProgress.setProgress((int) (values.get(i).progress.currentSize / 1024));
                        holder.netSpeed.setText(Formatter.formatFileSize(context, values.get(i).progress.speed) + "/S");
                        String currentSize = Formatter.formatFileSize(context, values.get(i).progress.currentSize);
                        String totalSize = Formatter.formatFileSize(context, values.get(i).progress.totalSize);
                        holder.downloadSize.setText(currentSize + "/" + totalSize);
                        // A task that is neither loading nor failed is shown as paused. A loading
                        // or failed task is set to PAUSE and restarted with a listener bound to
                        // this holder, so progress keeps reaching the row after it is rebound.
                        if (values.get(i).progress.status != Progress.LOADING && values.get(i).progress.status != Progress.ERROR) {
                            holder.download.setText(R.string.pause_download);
                        } else {
                            holder.download.setText(R.string.downloading);
                            //设置状态为暂停后重新开始
                            values.get(i).progress.status = Progress.PAUSE;
                            values.get(i).register(new LogDownloadListener(holder)).start();
                        }
                    }
                }
                Glide.with(context).load(chooseBookModel.getData().get(position).getPicture())
                        .placeholder(R.mipmap.en_loading)
                        .error(R.mipmap.en_loading)
                        .crossFade(500)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.icon);
                holder.icon.setOnClickListener(v -> {
                    myOnclick.onClick(position);
                });
                holder.icon.setOnLongClickListener(
                        v -> {
                            longClick.onLongClick(position);
                            return true;
                        });
                //判断文件是否存在并且MD5没改变
                String s = SpUtils.getString(context, chooseBookModel.getData().get(position).getBook_id());
                String md5 = SpUtils.getString(XiKaiApplication.getmContext(), chooseBookModel.getData().get(position).getName());
                // The row counts as downloaded only if the folder exists and the saved MD5 is
                // non-empty and equals the model's current zip MD5.
                if (JudgeFileExitUtil.fileIsExists(s) && !TextUtils.isEmpty(md5) && md5.equals(chooseBookModel.getData().get(position).getZip_md5())) {
                    holder.rl.setVisibility(View.GONE);
                    holder.progressLayout.setVisibility(View.GONE);
                } else {
                    doDownLoad(holder, position);
                    // Reaching here with an existing folder means the saved MD5 is missing or
                    // differs, so the old unpacked folder is removed before a fresh download.
                    if (JudgeFileExitUtil.fileIsExists(SpUtils.getString(context, chooseBookModel.getData().get(position).getBook_id())) && !TextUtils.isEmpty(s)) {
                        String pathString = AppConst.DOWNLOAD_PATH + s;
                        //如果MD5发生改变删除已存在的文件夹
                        //删除整个文件夹及里面内容
                        JudgeFileExitUtil.DeleteFile(new File(pathString));
                    }
                }
            } else {
                // Non-book mode shows only the cover: the download and progress areas are hidden.
                holder.rl.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                Glide.with(context).load(chooseBookModel.getData().get(position).getPicture())
                        .placeholder(R.mipmap.en_loading)
                        .error(R.mipmap.en_loading)
                        .crossFade(500)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.icon);
                holder.icon.setOnClickListener(v -> {
                    myOnclick.onClick(position);
                });
                holder.icon.setOnLongClickListener(
                        v -> {
                            longClick.onLongClick(position);
                            return true;
                        });
            }
        } else {
            // Payload 1 hides progress, restores the download label and rebinds the download click
            // handler.
            if (((int) list.get(0)) == 1) {
                holder.download.setText(R.string.download_text);
                holder.progressLayout.setVisibility(View.GONE);
                doDownLoad(holder, position);
            }
        }
    }

    /**
     * Created without a Looper, so messages run on the thread that built the adapter. It receives
     * what == 1 from doUnZip once a book has been unpacked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                notifyItemChanged(msg.arg1);
                //清除缓存的下载地址并移除下载任务
                SpUtils.putString(context, chooseBookModel.getData().get(msg.arg1).getName() + ".zip", "");
                // Tasks are tagged with the book name, so this drops the finished task from
                // OkDownload.
                OkDownload.getInstance().removeTask(chooseBookModel.getData().get(msg.arg1).getName());
            }
        }
    };

    //执行解压
    private void doUnZip(File file, int position) {
        new Thread(() -> {
            //执行解压文件功能
            UnzipUtils.upZipFileDir(file, AppConst.DOWNLOAD_PATH, () -> {
                //删除本压缩包
                file.delete();
                //通知更新
                Message message = new Message();
                message.what = 1;
                message.arg1 = position;
                handler.sendMessage(message);
            });
        }).start();
    }

    /**
     * The OSS callback posts here with the holder in obj and the position in arg1, so the views
     * and the download task are touched on the handler's thread. Pressing the button toggles the
     * download: a paused, new or failed task starts, and any other state pauses it.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyViewHolder holder = (MyViewHolder) msg.obj;
            int position = msg.arg1;
            holder.progressLayout.setVisibility(View.VISIBLE);
            GetRequest<File> request = OkGo.<File>get(signedURLString);
            //设置标签
            task = OkDownload.request(chooseBookModel.getData().get(position).getName(), request);
            if (task.progress.status == Progress.PAUSE || task.progress.status == Progress.NONE || task.progress.status == Progress.ERROR) {
                holder.download.setText(R.string.downloading);
                // save persists the task's progress so that the restore in onBindViewHolder can
                // find it after the row is rebound or the app restarts.
                task.save().register(new LogDownloadListener(holder)).
                        folder(AppConst.DOWNLOAD_PATH).start();
            } else {
                task.pause();
                holder.download.setText(R.string.pause_download);
            }
            // The cover listeners are set again so taps still reach the current position after the
            // row's download state changes.
            holder.icon.setOnClickListener(v -> {
                myOnclick.onClick(position);
            });
            holder.icon.setOnLongClickListener(
                    v -> {
                        longClick.onLongClick(position);
                        return true;
                    });
        }
    };

    //下载进度监听，下载完成后解压
    public class LogDownloadListener extends DownloadListener {
        MyViewHolder holder;

        public LogDownloadListener(MyViewHolder holder) {
            super("LogDownloadListener");
            this.holder = holder;
        }

        /**
         * A holder can be recycled for another book while its download runs, so UI updates happen
         * only if the holder's current position still shows the book named by progress.tag.
         */
        private boolean isBound(Progress progress) {
            int p = holder.getAdapterPosition();
            return p != RecyclerView.NO_POSITION && p < chooseBookModel.getData().size()
                    && chooseBookModel.getData().get(p).getName().equals(progress.tag);
        }

        @Override
        public void onStart(Progress progress) {
            Log.e("okStart", "start" + progress.fileName);
        }

        @Override
        public void onProgress(Progress progress) {
            if (!isBound(progress)) {
                return;
            }
            //下载进度的大小
            holder.pbProgress.setMax((int) (progress.totalSize / 1024));
            //下载进度
            holder.pbProgress.setProgress((int) (progress.currentSize / 1024));
            //网络传输速度
            String netSpeedString = Formatter.formatFileSize(context, progress.speed) + "/S";
            holder.netSpeed.setText(netSpeedString);
            //现在已下载值  总值
            String currentSize = Formatter.formatFileSize(context, progress.currentSize);
            String totalSize = Formatter.formatFileSize(context, progress.totalSize);
            holder.downloadSize.setText(currentSize + "/" + totalSize);
        }

        @Override
        public void onFinish(File file, Progress progress) {
            if (isBound(progress)) {
                holder.progressLayout.setVisibility(View.GONE);
                holder.download.setEnabled(false);
            }
            Log.e("okFileName", progress.fileName + "");
            // Defaults to 0 if no book name matches the file name; if names repeat, the last match
            // wins.
            int position = 0;
            for (int i = 0; i < chooseBookModel.getData().size(); i++) {
                // The last 4 characters are dropped to remove ".zip", e.g. "Math.zip" becomes
                // "Math", which is compared with each book name.
                if (chooseBookModel.getData().get(i).getName().equals(progress.fileName.substring(0, progress.fileName.length() - 4))) {
                    //保存下载的Name和BookId到SP中
                    SpUtils.putString(context, chooseBookModel.getData().get(i).getBook_id(), progress.fileName.substring(0, progress.fileName.length() - 4));
                    SpUtils.putString(context, chooseBookModel.getData().get(i).getName(), chooseBookModel.getData().get(i).getZip_md5());
                    Log.e("okBookId", chooseBookModel.getData().get(i).getBook_id());
                    Log.e("okBookName", chooseBookModel.getData().get(i).getName());
                    position = i;
                }
            }
            // Unpacking runs even when the row is no longer bound, because it does not touch the
            // holder's views.
            doUnZip(file, position);
        }

        @Override
        public void onRemove(Progress progress) {
            System.out.println("onRemove: " + progress);
        }

        @Override
        public void onError(Progress progress) {
        }
    }

    //开始下载
    private void doDownLoad(final MyViewHolder holder, int position) {
        holder.rl.setVisibility(View.VISIBLE);
        holder.download.setOnClickListener(
                v -> {
                    //先判断下载的路径是否下载过
                    String filename = chooseBookModel.getData().get(position).getName() + ".zip";
                    String objectKey = chooseBookModel.getData().get(position).getApp_zip_name();
                    // The endpoint and credentials come from SpUtils, with fallbacks if the keys
                    // are absent.
                    String endpoint = SpUtils.getString(context, "end_point", "http://oss-cn-beijing.aliyuncs.com");
                    String accessKeyId = SpUtils.getString(context, "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_ID");
                    String accessKeySecret = SpUtils.getString(context, "YOUR_ACCESS_KEY_SECRET", "YOUR_ACCESS_KEY_SECRET");
                    OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);
                    ClientConfiguration conf = new ClientConfiguration();
                    conf.setConnectionTimeout(15 * 1000); // 连接超时，默认15秒。
                    conf.setSocketTimeout(15 * 1000); // socket超时，默认15秒。
                    conf.setMaxConcurrentRequest(5); // 最大并发请求数，默认5个。
                    // The client retries a failed request up to 2 times.
                    conf.setMaxErrorRetry(2);
                    OSSClient client = new OSSClient(context, endpoint, credentialProvider, conf);
                    OSSClient client1 = new OSSClient(context, endpoint, credentialProvider, conf);
                    // 构造HeadObjectRequest请求。

                    HeadObjectRequest head = new HeadObjectRequest(SpUtils.getString(context, "ckzip", "ckzip"), objectKey);
                    OSSAsyncTask task = client1.asyncHeadObject(head, new OSSCompletedCallback<HeadObjectRequest, HeadObjectResult>() {
                        @Override
                        public void onSuccess(HeadObjectRequest request, HeadObjectResult result) {
                            // 访问成功。
                            long size = result.getMetadata().getContentLength();
                            //判断 size 和 内存
                            if (size <= getSDCardAvailSize()) {
                                // A URL cached from an earlier attempt is reused; otherwise a new
                                // one is signed, valid for 86000 seconds, and cached under
                                // filename.
                                if (TextUtils.isEmpty(SpUtils.getString(context, filename))) {
                                    try {
                                        // 生成签名URL。
                                        signedURLString = client.presignConstrainedObjectURL(SpUtils.getString(context, "ckzip", "ckzip"), objectKey, 86000L);
                                    } catch (ClientException e) {
                                        e.printStackTrace();
                                    }
                                    SpUtils.putString(context, filename, signedURLString);
                                } else {
                                    signedURLString = SpUtils.getString(context, filename);
                                }
                                // The holder and position travel in the message so handler2 can
                                // start the download for this exact row.
                                Message message = new Message();
                                message.obj = holder;
                                message.arg1 = position;
                                handler2.sendMessage(message);
                            } else {
                                ToastUtils.showShort("储存空间不足!");
                            }
                        }

                        @Override
                        public void onFailure(HeadObjectRequest request, ClientException clientException, ServiceException serviceException) {
                            // 访问失败。
                            if (clientException != null) {
                                // 客户端异常，例如网络异常等。
                                clientException.printStackTrace();
                            }
                        }
                    });
                    // 阻塞等待任务完成
                    task.waitUntilFinished();
                });
    }

    @Override
    public int getItemCount() {
        // Requires setChooseBookModel to have been called, since the count comes straight from the
        // model's list.
        return chooseBookModel.getData().size();
    }

    /**
     * Holds the cover, the download area (rl) with its button, and the progress area with its bar,
     * size text and speed text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private RelativeLayout rl;
        private TextView download;
        private CustomDownloadProgress pbProgress;
        private TextView downloadSize;
        private TextView netSpeed;
        private RelativeLayout progressLayout;

        MyViewHolder(View view) {
            super(view);
            rl = view.findViewById(R.id.rl);
            icon = view.findViewById(R.id.iv_choose_book);
            download = view.findViewById(R.id.download_iv);
            downloadSize = view.findViewById(R.id.downloadSize);
            netSpeed = view.findViewById(R.id.netSpeed);
            pbProgress = view.findViewById(R.id.download_progress);
            progressLayout = view.findViewById(R.id.progress_layout);
        }
    }

    /**
     * 获得SD卡可用大小
     */
    final long getSDCardAvailSize() {
        long SDCardSize = 0;
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            long blocSize = statFs.getBlockSizeLong();
            long totalBlocks = statFs.getBlockCountLong();
            long AvailBlocks = statFs.getAvailableBlocksLong();
            SDCardSize = AvailBlocks * blocSize;
        }
        return SDCardSize;
    }
}
