/*
 * Shows a picture-book lesson as flip pages. One request fetches the book for the current
 * self-study id, and its response installs an adapter where page 0 shows vocabulary, page 1 shows
 * sentence patterns with hold-to-record evaluation, and each later page holds one multiple-choice
 * question. getView builds each page when it is first needed and stores that page's widgets in
 * fields. setVocabulary, setPagePartten and setPageAnswer then fill those widgets from the first
 * data entry of readBookModel. Clips play through one shared MediaPlayer after their object key is
 * signed into a URL, and stopPlaying releases that player before each new clip, page change or
 * exit.
 */
package com.welsalix.xikai.ui.fragment.independentstudy;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.aphidmobile.flip.FlipViewController;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.custom.SpaceItemDecoration;
import com.welsalix.xikai.custom.audiodialog.AudioRecorderUtils;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.PageAnswer;
import com.welsalix.xikai.model.ReadBookModel;
import com.welsalix.xikai.ui.adapter.PageAnswerAdapter;
import com.welsalix.xikai.ui.adapter.PagePartten;
import com.welsalix.xikai.ui.adapter.PageVocabulary;
import com.welsalix.xikai.util.GlideManager;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;
import com.tt.SkEgnManager;
import com.tt.listener.OnRecordListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读绘本
 */

public class ReadBookFragment extends Fragment implements OnNetResultListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Root view returned from onCreateView; every "next" button moves one page by setting its
     * selection to the current position plus one.
     */
    private FlipViewController flipView;
    /**
     * Font loaded from assets in onViewCreated and applied to names, example sentences and
     * question text on every page.
     */
    private Typeface typeFace;
    /**
     * Number of question pages. Together with pagePatternSize and pageVocabularySize (both set to
     * 1), it gives the adapter count: 3 questions make 5 pages.
     */
    private int pageAnswersSize;

    private int pagePatternSize;
    private int pageVocabularySize;

    /**
     * Local recorder that the touch handler starts and stops alongside the evaluation engine.
     */
    private AudioRecorderUtils mRecoderUtils;
    /**
     * Created only by the first showDialog call and reused after that, so later calls keep the
     * first message and cancelable flag.
     */
    private ProgressDialog mDialog;

    /**
     * Replay button on the pattern page, made visible once an evaluation result arrives.
     */
    private ImageView reRecordIv;
    private AnimationDrawable animDrawable;
    /**
     * Reference sentence handed to the evaluation engine; setPagePartten sets it to the selected
     * pattern's structure.
     */
    private String recordContent;

    /**
     * Receives the overall score parsed in setResult.
     */
    private TextView pageParSentenceScoreTv;
    /**
     * Parsed response of request 1001; every page reads only the element at index 0 of its data
     * list.
     */
    private ReadBookModel readBookModel;

    //绘本词汇
    private PageVocabulary pageVocabulary;
    private RecyclerView pageVocabularyRv;
    private ImageView vocabularyBackgroundIv;
    private ImageView vocabularyAudioIv;
    private ImageView vocabularySaudioIv;
    private TextView vocabularyNameTv;
    private TextView vocabularyEnNameTv;
    private TextView structureTv;
    private ImageView vocabularyBackIv;
    private ImageView vocabularyNextIv;

    private ImageView getPageParttenRecordIv;

    //绘本句型
    private PagePartten pagePartten;
    private RecyclerView pageParttenRv;
    private ImageView pageParttenVideoBgIv;
    private ImageView pageParttenVideoIv;
    private TextView pagePartSentenceExamTv;
    private ImageView pageParttenAudioIv;
    private ImageView pageParttenBackIv;
    private ImageView pageParttenNextIv;

    //绘本练习题，每道题一页
    private TextView pageAnswerQuestionIndexTv;
    private TextView pageAnswerQuestionTv;
    private RecyclerView pageAnswerRv;
    private ImageView pageAnswerNextIv;
    private ImageView pageAnswerBackIv;
    private ImageView pageAnswerAudioIV;


    /**
     * Single player shared by all clips; null before the first clip and after stopPlaying releases
     * it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Filled by getSignUrl and read right after by initMediaPlayer; it keeps its previous value if
     * signing throws.
     */
    private String signedURLString;
    /**
     * Engine callback for the pattern page; only the end of a recording is handled.
     */
    OnRecordListener mOnRecordListener = new OnRecordListener() {
        @Override
        public void onRecordStart() {

        }

        @Override
        public void onRecording(int time, int volume) {

        }

        @Override
        public void onRecordEnd(String result) {
            // Closes the "evaluating" dialog that the finger lift opened. A result with no "error"
            // key throws JSONException, which is only printed, so the replay button and the score
            // are still updated.
            hideProgress();
            try {
                JSONObject object = new JSONObject(result);
                if (!TextUtils.isEmpty(object.getString("error"))) {
                    Log.e("okErrorMessage", "返回错误===>" + object.getString("error"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            reRecordIv.setVisibility(View.VISIBLE);
            setResult(result);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flip controller is the fragment's whole view; pages arrive later through the adapter
        // set in onSuccessful.
        flipView = new FlipViewController(inflater.getContext());
        return flipView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "font/DFT_5.ttf");
        mRecoderUtils = new AudioRecorderUtils();
        Map<String, Object> params = new HashMap<>();
        params.put("self_study_id", DataManager.getInstance().getSelfStudyId());
        // Request code 1001 is how onSuccessful recognises this response; the result comes back to
        // this fragment as the OnNetResultListener.
        OkGoUtil.getInstance().post(getActivity(), "Student/getSelfStudyImportance", 1001, params, this);
    }

    @Override
    public void onSuccessful(String result, int code) {
        Gson gson = GsonSingle.getGson();
        // Only code 1001 is handled; a response with any other code is ignored.
        if (code == 1001) {
            readBookModel = gson.fromJson(result, ReadBookModel.class);
            // A null model or a code other than "200" falls through to the toast in the else
            // branch, and the activity stays open with no pages.
            if (readBookModel != null && readBookModel.getCode().equals("200")) {
                // An empty data list closes the screen, because every page reads data index 0.
                if (readBookModel.getData().size() == 0) {
                    ToastUtil.showToast(getActivity(), getString(R.string.no_data));
                    getActivity().finish();
                    return;
                }
                // Marks the first vocabulary and pattern items as selected so the list highlight
                // matches the detail shown by setVocabulary(0) and setPagePartten(0). An empty list
                // leaves its page without a selection.
                if (!readBookModel.getData().get(0).getPageVocabulary().isEmpty()) {
                    readBookModel.getData().get(0).getPageVocabulary().get(0).setChecked(true);
                }
                if (!readBookModel.getData().get(0).getPagePattern().isEmpty()) {
                    readBookModel.getData().get(0).getPagePattern().get(0).setChecked(true);
                }

                //词汇和句型各占一页，其余每页一道练习题
                pageAnswersSize = readBookModel.getData().get(0).getPageAnswers().size();
                pagePatternSize = 1;
                pageVocabularySize = 1;
                flipView.setAdapter(new BaseAdapter() {

                    @Override
                    public int getCount() {
                        // Vocabulary and pattern pages come first, then the question pages.
                        return pageAnswersSize + pagePatternSize + pageVocabularySize;
                    }

                    @Override
                    public Object getItem(int position) {
                        return position;
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view;
                        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                        // Mapping of positions: 0 is vocabulary, 1 is pattern, and any position
                        // from 2 on is question position-2. Position 4 shows question index 2,
                        // labelled "Question3".
                        if (position == 0) {
                            //第一页 (绘本词汇)
                            view = inflater.inflate(R.layout.fragment_page_vocabulary, parent, false);
                            // Both plain clicks and child clicks on a vocabulary item go to the
                            // onItemClick overloads of this fragment.
                            pageVocabulary = new PageVocabulary(R.layout.item_read_book_page_vocabulary);
                            pageVocabulary.setOnItemClickListener(ReadBookFragment.this);
                            pageVocabulary.setOnItemChildClickListener(ReadBookFragment.this);
                            pageVocabulary.setNewData(readBookModel.getData().get(0).getPageVocabulary());

                            vocabularyBackgroundIv = view.findViewById(R.id.iv_read_book_one_bg);
                            vocabularyAudioIv = view.findViewById(R.id.iv_page_vocabulary_audio);
                            vocabularySaudioIv = view.findViewById(R.id.iv_page_vocabulary_saudio);
                            vocabularyNameTv = view.findViewById(R.id.tv_page_vocabulary_name);
                            vocabularyEnNameTv = view.findViewById(R.id.tv_page_vocabulary_en_name);
                            structureTv = view.findViewById(R.id.tv_page_vocabulary_structure);
                            vocabularyNextIv = view.findViewById(R.id.iv_page_vocabulary_next);
                            vocabularyBackIv = view.findViewById(R.id.iv_read_book_one_close);

                            pageVocabularyRv = view.findViewById(R.id.rv_page_vocabulary);
                            pageVocabularyRv.setLayoutManager(new LinearLayoutManager(getActivity()));
                            pageVocabularyRv.setAdapter(pageVocabulary);
                            pageVocabularyRv.addItemDecoration(new SpaceItemDecoration(0, 10));
                            // With at least one item, setVocabulary(0) fills the page and wires
                            // back/next itself. With none, only back/next are attached here, so
                            // the page can still be left.
                            if (!readBookModel.getData().get(0).getPageVocabulary().isEmpty()) {
                                setVocabulary(0);
                            } else {
                                vocabularyBackIv.setOnClickListener(v -> getActivity().finish());
                                vocabularyNextIv.setOnClickListener(v -> flipView.setSelection(flipView.getSelectedItemPosition() + 1));
                            }

                        } else if (position == 1) {
                            //第二页(绘本句型)
                            view = inflater.inflate(R.layout.fragment_page_partten, parent, false);
                            pageParttenVideoBgIv = (ImageView) view.findViewById(R.id.iv_page_partten_video);
                            pagePartSentenceExamTv = (TextView) view.findViewById(R.id.tv_page_partten_example);
                            pageParttenAudioIv = (ImageView) view.findViewById(R.id.iv_page_partten_saudio);


                            getPageParttenRecordIv = (ImageView) view.findViewById(R.id.iv_page_partten_record);

                            pageParSentenceScoreTv = (TextView) view.findViewById(R.id.tv_page_partten_score);
                            reRecordIv = (ImageView) view.findViewById(R.id.iv_page_partten_re_record);
                            pageParttenBackIv = (ImageView) view.findViewById(R.id.iv_page_partten_back);
                            pageParttenNextIv = (ImageView) view.findViewById(R.id.iv_page_partten_next);

                            // The pattern list reuses the vocabulary item layout, and both kinds
                            // of click select the tapped pattern.
                            pagePartten = new PagePartten(R.layout.item_read_book_page_vocabulary);
                            pagePartten.setOnItemClickListener((adapter, view1, position1) -> {
                                //点击pager左侧item条目，右侧进行匹配之后改变
                                onPatternItemClick(position1);
                            });
                            pagePartten.setOnItemChildClickListener((adapter, view12, position12) -> {
                                //点击pager左侧item条目，右侧进行匹配之后改变
                                onPatternItemClick(position12);
                            });
                            pagePartten.setNewData(readBookModel.getData().get(0).getPagePattern());

                            pageParttenRv = (RecyclerView) view.findViewById(R.id.rv_page_partten);
                            pageParttenRv.setLayoutManager(new LinearLayoutManager(getActivity()));
                            pageParttenRv.setAdapter(pagePartten);
                            pageParttenRv.addItemDecoration(new SpaceItemDecoration(0, 10));
                            // Same split as the vocabulary page: setPagePartten wires the buttons
                            // when patterns exist; otherwise only back/next are attached.
                            if (!readBookModel.getData().get(0).getPagePattern().isEmpty()) {
                                setPagePartten(0);
                            } else {
                                pageParttenBackIv.setOnClickListener(v -> getActivity().finish());
                                pageParttenNextIv.setOnClickListener(v -> flipView.setSelection(flipView.getSelectedItemPosition() + 1));
                            }


                        } else {
                            //第n个---n等于答案数量(绘本练习题)
                            view = inflater.inflate(R.layout.fragment_page_answer, parent, false);
                            pageAnswerQuestionIndexTv = (TextView) view.findViewById(R.id.iv_page_answer_question_index);
                            pageAnswerQuestionTv = (TextView) view.findViewById(R.id.tv_page_answer_question);
                            pageAnswerRv = (RecyclerView) view.findViewById(R.id.rv_page_answer);
                            pageAnswerNextIv = (ImageView) view.findViewById(R.id.iv_page_answer_next);
                            pageAnswerAudioIV = (ImageView) view.findViewById(R.id.iv_page_answer_audio);
                            pageAnswerBackIv = (ImageView) view.findViewById(R.id.iv_page_answer_back);
                            // Subtracting 2 skips the vocabulary and pattern pages, so question
                            // index 0 sits at position 2.
                            setPageAnswer(position - 2);
                        }
                        return view;
                    }
                });

            } else {
                ToastUtil.showToast(getActivity(), getString(R.string.no_data));
            }
        }
    }

    /**
     * Fills the vocabulary widgets from the item at position. It needs page 0 to have been built,
     * because it writes to that page's fields. Each listener captures position, so the two audio
     * buttons play this item's audio and saudio keys. Every button stops the current clip first,
     * which keeps at most one live player.
     */
    private void setVocabulary(int position) {
        //显示选中的绘本词汇
        GlideManager.getsInstance().loadImageToUrL(getActivity(), readBookModel.getData().get(0).getPageVocabulary().get(position).getImg(), vocabularyBackgroundIv, R.mipmap.en_no_data);
        vocabularyEnNameTv.setText(readBookModel.getData().get(0).getPageVocabulary().get(position).getEname());
        vocabularyNameTv.setText(readBookModel.getData().get(0).getPageVocabulary().get(position).getCname());
        vocabularyEnNameTv.setTypeface(typeFace);
        vocabularyNameTv.setTypeface(typeFace);

        structureTv.setText(readBookModel.getData().get(0).getPageVocabulary().get(position).getStructure());
        vocabularyAudioIv.setOnClickListener(view -> {
            stopPlaying();
            initMediaPlayer(readBookModel.getData().get(0).getPageVocabulary().get(position).getAudio());
        });
        vocabularySaudioIv.setOnClickListener(view -> {
            stopPlaying();
            initMediaPlayer(readBookModel.getData().get(0).getPageVocabulary().get(position).getSaudio());
        });
        vocabularyBackIv.setOnClickListener(view -> {
            stopPlaying();
            getActivity().finish();
        });
        vocabularyNextIv.setOnClickListener(view -> {
            stopPlaying();
            flipView.setSelection(flipView.getSelectedItemPosition() + 1);
        });
    }

    /**
     * Shows the pattern at position and sets recordContent, so the next recording is evaluated
     * against this sentence. It reattaches the record touch listener on each call, replacing the
     * earlier one.
     */
    private void setPagePartten(int position) {
        ReadBookModel.DataBean.PagePatternBean pagePatternBean = readBookModel.getData().get(0).getPagePattern().get(position);
        recordContent = pagePatternBean.getStructure();
        GlideManager.getsInstance().loadImageToUrL(getActivity(), pagePatternBean.getImg(), pageParttenVideoBgIv, R.mipmap.img_read_book_one_bg);

        pagePartSentenceExamTv.setText(pagePatternBean.getStructure());
        pagePartSentenceExamTv.setTypeface(typeFace);

        pageParttenAudioIv.setOnClickListener(view -> {
            stopPlaying();
            initMediaPlayer(pagePatternBean.getSaudio());
        });
        pageParttenBackIv.setOnClickListener(view -> {
            stopPlaying();
            getActivity().finish();
        });
        reRecordIv.setOnClickListener(view -> {
            // Replay goes through the evaluation engine's own playback, not through mediaPlayer.
            SkEgnManager.getInstance(getActivity()).playback();
        });
        onTouchListener(getPageParttenRecordIv);
        pageParttenNextIv.setOnClickListener(view -> {
            stopPlaying();
            flipView.setSelection(flipView.getSelectedItemPosition() + 1);
        });
    }

    /**
     * Builds one question page. Options A–D are added only when their text is non-empty, and each
     * label is prefixed with its letter and a dot. The click handler depends on this prefix:
     * "B.cat" has first character "B", which matches an answer of "B".
     */
    private void setPageAnswer(int position) {
        //练习题
        ReadBookModel.DataBean.PageAnswersBean pageAnswersBean = readBookModel.getData().get(0).getPageAnswers().get(position);
        PageAnswerAdapter pageAnswerAdapter = new PageAnswerAdapter(R.layout.item_page_answer);
        // The same list goes to the adapter, so an adapter click position indexes straight into
        // data.
        List<PageAnswer> data = new ArrayList<>();

        if (!TextUtils.isEmpty(pageAnswersBean.getOpa())) {
            PageAnswer answerA = new PageAnswer();
            answerA.setImg(pageAnswersBean.getOpa_img());
            answerA.setOption("A." + pageAnswersBean.getOpa());
            data.add(answerA);
        }
        if (!TextUtils.isEmpty(pageAnswersBean.getOpb())) {
            PageAnswer answerB = new PageAnswer();
            answerB.setImg(pageAnswersBean.getOpb_img());
            answerB.setOption("B." + pageAnswersBean.getOpb());
            data.add(answerB);
        }
        if (!TextUtils.isEmpty(pageAnswersBean.getOpc())) {
            PageAnswer answerC = new PageAnswer();
            answerC.setImg(pageAnswersBean.getOpc_img());
            answerC.setOption("C." + pageAnswersBean.getOpc());
            data.add(answerC);
        }
        if (!TextUtils.isEmpty(pageAnswersBean.getOpd())) {
            PageAnswer answerD = new PageAnswer();
            answerD.setImg(pageAnswersBean.getOpd_img());
            answerD.setOption("D." + pageAnswersBean.getOpd());
            data.add(answerD);
        }
        pageAnswerAdapter.setNewData(data);

        //绘本问题
        pageAnswerQuestionIndexTv.setText("Question" + (position + 1));
        pageAnswerQuestionIndexTv.setTypeface(typeFace);
        pageAnswerQuestionTv.setText(pageAnswersBean.getQus());
        pageAnswerQuestionTv.setTypeface(typeFace);

        pageAnswerRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        pageAnswerRv.setAdapter(pageAnswerAdapter);
        pageAnswerNextIv.setOnClickListener(view -> {
            stopPlaying();
            // The last question (index size-1) shows a toast instead of advancing, because there
            // is no later page.
            if (position == readBookModel.getData().get(0).getPageAnswers().size() - 1) {
                //最后一页
                ToastUtil.showToast(getActivity(), getString(R.string.is_the_last_one));
            } else {
                flipView.setSelection(flipView.getSelectedItemPosition() + 1);
            }
        });
        pageAnswerAudioIV.setOnClickListener(view -> {
            stopPlaying();
            initMediaPlayer(pageAnswersBean.getQus_audio());
        });

        // Unlike the other buttons, back does not call stopPlaying; onDestroy releases the player
        // when the activity closes.
        pageAnswerBackIv.setOnClickListener(view -> {
            getActivity().finish();
        });

        // A correct choice advances exactly like the next button, or shows the last-question
        // toast. A wrong choice shows a toast and stays on the page.
        pageAnswerAdapter.setOnItemClickListener((adapter, view, position1) -> {
            String option = data.get(position1).getOption();
            if (option.substring(0, 1).equals(pageAnswersBean.getAns())) {
                stopPlaying();
                if (position == readBookModel.getData().get(0).getPageAnswers().size() - 1) {
                    ToastUtil.showToast(getActivity(), getString(R.string.is_the_last_one));
                } else {
                    flipView.setSelection(flipView.getSelectedItemPosition() + 1);
                }

            } else {
                ToastUtil.showToast(getActivity(), getString(R.string.Wrong_answer_please));
            }
        });
    }

    /**
     * The URL is signed first because setDataSource reads the signedURLString field that
     * getSignUrl fills. Preparation runs in the background and playback starts once it
     * completes.
     */
    private void initMediaPlayer(String audio) {
        // Each caller runs stopPlaying first, so the previous player is released before this field
        // is overwritten. If setDataSource throws, the exception is printed and the new player is
        // never prepared.
        getSignUrl(audio);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(signedURLString);
            mediaPlayer.setOnPreparedListener(mp -> mp.start());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the endpoint, access key values and bucket name from SpUtils on every call, falling
     * back to the given defaults, and builds a new client each time with these settings. It then
     * writes a presigned URL for objectKey into signedURLString.
     */
    private void getSignUrl(String objectKey) {
        // 在移动端建议使用STS的方式初始化OSSClient，更多信息可查阅OSS相关文档。
        String endpoint = SpUtils.getString(getActivity(), "end_point", "http://oss-cn-beijing.aliyuncs.com");
        String accessKeyId = SpUtils.getString(getActivity(), "YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_ID");
        String accessKeySecret = SpUtils.getString(getActivity(), "YOUR_ACCESS_KEY_SECRET", "YOUR_ACCESS_KEY_SECRET");
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);//15秒连接超时
        conf.setSocketTimeout(15 * 1000);//15秒Socket超时
        conf.setMaxConcurrentRequest(5);// 最大并发请求数
        conf.setMaxErrorRetry(2);

        OSS oss = new OSSClient(getActivity(), endpoint, credentialProvider, conf);
        try {
            // On ClientException the exception is printed and signedURLString keeps its earlier
            // value, which initMediaPlayer then uses.
            signedURLString = oss.presignConstrainedObjectURL(SpUtils.getString(getActivity(), "ckzip", "ckzip"), objectKey, 86000L);
        } catch (ClientException e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops a playing clip; any existing player is released and nulled so the next click
     * builds a fresh one.
     */
    public void stopPlaying() {
        if (mediaPlayer != null) {
            // stop runs only while playing; reset and release run in every case, including a
            // player still preparing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Releasing here keeps a clip from playing on after the fragment is destroyed.
        stopPlaying();
        super.onDestroy();
    }

    /**
     * Failures are ignored, so a failed request leaves the flip view with no adapter and no pages.
     */
    @Override
    public void onFailure(String error, int errorCode, int id) {

    }

    /**
     * Error results are ignored as well, with the same empty-view outcome.
     */
    @Override
    public void onError(String result, int id) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Plain and child clicks share one handler, so tapping anywhere on an item selects it.
        onItemClick(position);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        onItemClick(position);
    }

    /**
     * Stops any clip, leaves only the item at position checked, refreshes the list after each flag
     * change, and then shows that item's detail. For example, tapping index 2 of 4 items clears
     * indexes 0, 1 and 3.
     */
    private void onItemClick(int position) {
        stopPlaying();
        for (int i = 0; i < readBookModel.getData().get(0).getPageVocabulary().size(); i++) {
            if (i == position) {
                readBookModel.getData().get(0).getPageVocabulary().get(i).setChecked(true);
            } else {
                readBookModel.getData().get(0).getPageVocabulary().get(i).setChecked(false);
            }
            pageVocabulary.notifyDataSetChanged();
        }
        setVocabulary(position);
    }

    /**
     * Pattern counterpart of onItemClick: it checks only the tapped pattern, refreshes the list,
     * and calls setPagePartten so recordContent follows the selection.
     */
    private void onPatternItemClick(int position) {
        stopPlaying();
        for (int i = 0; i < readBookModel.getData().get(0).getPagePattern().size(); i++) {
            if (i == position) {
                readBookModel.getData().get(0).getPagePattern().get(i).setChecked(true);
            } else {
                readBookModel.getData().get(0).getPagePattern().get(i).setChecked(false);
            }
            pagePartten.notifyDataSetChanged();
        }
        setPagePartten(position);
    }

    private void onTouchListener(ImageView recordIv) {
        // Hold-to-record. Pressing starts the engine in "sent.eval.pro" mode with recordContent,
        // starts the local recorder and the microphone animation. Lifting opens the evaluating
        // dialog, stops both and restores the icon. Cancel does the same without opening a dialog.
        // Returning true for these actions consumes the gesture so the lift reaches this listener;
        // any other action returns false.
        recordIv.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    SkEgnManager.getInstance(getActivity()).startRecord("sent.eval.pro", recordContent, 0, mOnRecordListener);
                    mRecoderUtils.startRecord();
                    recordIv.setBackgroundResource(0);
                    // A fresh animation drawable is loaded on each press; the lift and cancel
                    // branches stop whichever was loaded last.
                    animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.microphone_drawable);
                    recordIv.setImageDrawable(animDrawable);
                    animDrawable.start();
                    break;
                case MotionEvent.ACTION_UP:
                    // The dialog stays open until onRecordEnd calls hideProgress.
                    showDialog("评测中....", true);
                    SkEgnManager.getInstance(getActivity()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    recordIv.setImageDrawable(null);
                    recordIv.setBackgroundResource(R.mipmap.btn_microphone);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    SkEgnManager.getInstance(getActivity()).stopRecord();
                    mRecoderUtils.stopRecord();
                    animDrawable.stop();
                    recordIv.setImageDrawable(null);
                    recordIv.setBackgroundResource(R.mipmap.btn_microphone);
                    break;
                default:
                    return false;
            }
            return true;
        });
    }

    /**
     * The message and cancel settings apply only when the dialog is first created; after that each
     * call just shows the existing dialog.
     */
    public void showDialog(String message, boolean isCancelable) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(getActivity());
            mDialog.setMessage(message);
            mDialog.setCancelable(isCancelable);
            mDialog.setCanceledOnTouchOutside(false);
        }
        mDialog.show();
    }

    /**
     * Does nothing if showDialog has never run.
     */
    public void hideProgress() {
        if (mDialog != null)
            mDialog.dismiss();
    }

    /**
     * Writes the "overall" value from the "result" object into the score view and clears its
     * background. If the "result" object is missing or the JSON does not parse, the exception is
     * printed and the score view is left as it was.
     */
    private void setResult(String jsonData) {
        StringBuilder builder = new StringBuilder();
        String output;
        try {
            JSONObject json = new JSONObject(jsonData);
            JSONObject result = json.getJSONObject("result");
            if (result.has("overall")) {// 普通评测返回结果
                builder.append("总    分: " + result.getString("overall") + "\n");
                output = result.getString("overall");
                pageParSentenceScoreTv.setText(output);
                pageParSentenceScoreTv.setBackground(null);
                Log.e("overall", result.getString("overall"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
