/*
 * Runs a live voice broadcast screen for one lesson, identified by the "vid" intent extra. At
 * start it loads the lesson's materials and streaming server details over HTTP, loads the question
 * list, and opens a WebSocket on the lesson channel. The record button first asks the server for
 * the lesson state; if the lesson is running it starts a Recorder with the server details from the
 * first materials page. While recording, picking a picture, video or question shows it here and
 * sends a control message over the socket and into the recorder through updateTitle. Incoming
 * socket messages add questions, update the online count, confirm the start, or close the screen.
 * One main-thread Handler, keyed by integer codes, carries the timer ticks, the recorder's start,
 * volume, stop and exception messages, restart retries, the end-wait poll and click debouncing.
 */
package com.zenratro.open.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.zenratro.open.R;
import com.zenratro.open.adapter.QuestionAdapter;
import com.zenratro.open.adapter.RecordGridviewAdapter;
import com.zenratro.open.data.SourceExpert;
import com.zenratro.open.data.SourceServer;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.data.VideoLocal;
import com.zenratro.open.data.VoiceAnswer;
import com.zenratro.open.data.Websocket;
import com.zenratro.open.main.AppConstant;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.record.core.Recorder;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.DSBitmaputils;
import com.zenratro.open.utils.DSDeviceUtil;
import com.zenratro.open.utils.DateUtils;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsLogUtil;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.IntentUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.StringUtils;
import com.zenratro.open.utils.VideoProviderUtils;
import com.zenratro.open.utils.VolumeUtils;
import com.zenratro.open.view.DSVideoView;
import com.zenratro.open.view.ZenratroImageView;
import com.zenratro.open.view.PhotoDialog;
import com.zenratro.open.view.listview.AbPullToRefreshView;
import com.zenratro.open.websocket.WebSocketConnection;
import com.zenratro.open.websocket.WebSocketConnectionHandler;
import com.zenratro.open.websocket.WebSocketException;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides clicks, this class receives grid item clicks and footer loads, SendSocket callbacks from
 * QuestionAdapter when a question is pushed to listeners, and UpdateRefresh callbacks from
 * RecordGridviewAdapter after each upload attempt.
 */
public class VoiceRecordExpertActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AbPullToRefreshView.OnFooterLoadListener, QuestionAdapter.SendSocket, RecordGridviewAdapter.UpdateRefresh {

    private TextView et_content_hint, et_content;
    private ImageView iv_back, iv_share, iv_xiaoxi;
    private SurfaceView iv_volumes_img;
    private ImageView iv_image;
    private TextView iv_comment, iv_upsource;
    private ImageView iv_start_record, iv_delete_list;
    private TextView iv_tigang;
    private TextView tv_text;
    private ImageView iv_edit_cancel, iv_edit_content;
    private GridView grid;
    private HorizontalScrollView hsl_source;
    private ListView lv_questions;
    private ImageView iv_video_big;
    private LinearLayout ll_content_true;
    private View include_tigang, include_question, include_video;
    private View mImageNomal;
    private DSVideoView sf_play;
    private ImageView iv_start_play;
    private Recorder recorder;
    /**
     * Set true after a successful recorder.start and false on the recorder stop or exception
     * message, on a failed start, or in onDestroy. It gates socket broadcasts and decides whether
     * back opens the end confirmation.
     */
    private boolean isRecording = false;
    private RelativeLayout rl_online_info, rl_question_image, rl_top;
    private FrameLayout fl_all, rl_gif;
    private TextView tv_time, tv_online_num;
    /**
     * Counts seconds while recording. A non-zero value makes the next start resume the displayed
     * time instead of resetting it to 00:00:00.
     */
    private int mTimes = 0;// 计时
    private View include_nodate;
    private ZenratroImageView mDSloadview;
    private RelativeLayout rl_nodataornetwork;
    private TextView mTextViewWord;
    private Context mContext;
    private UserInfo mUserInfo;
    private DsHttpUtils mDsHttpUtils;
    private PhotoDialog mPhotoDialog;
    private DsShareUtils mDsShareUtils;
    /**
     * Backs the material grid adapter. Server pages and newly picked local files are both appended
     * here, in that order of arrival.
     */
    private List<SourceExpert> mSourceExperts;// 上传的资料
    /**
     * Filled from data.server on the first materials page. startRecord refuses to start while it
     * is null, and every outgoing socket message takes its token from here.
     */
    private SourceServer mSourceServer;// 课程信息
    /**
     * Lesson outline, taken from the first materials page and replaced by the edit screen's
     * result.
     */
    private String outline;
    private WebSocketConnection wsc;
    /**
     * Last requested question page. getAnser increments it before sending and rolls it back on
     * failure, so 1 means the first page.
     */
    private int page = 0;
    /**
     * Last requested materials page, with the same increment-before-send rule; the value 1
     * controls the loading panel and the first-page parsing.
     */
    private int pagesource = 0;

    /**
     * isRunning blocks overlapping question requests between onStart and the success or failure
     * callback.
     */
    private boolean isRunning = false, isRunningDetail = false;
    private QuestionAdapter mQuestionAdapter;
    private AbPullToRefreshView mPullRefreshView;
    /**
     * The "next" flag from the last question response; onFooterLoad and fillAnswer use it to
     * decide whether to fetch another page.
     */
    private boolean next;
    private RecordGridviewAdapter mRecordGridviewAdapter;
    private PhotoDialog photoDialog;
    /**
     * Both dialogs route their buttons back to onClick, so this tells which one is open. 1 is the
     * material picker (photoDialog) and 2 is the end-broadcast confirmation (mPhotoDialog).
     */
    private int type = 0;// 0 默认 1图片 2音频
    public ArrayList<String> selectPics = new ArrayList<String>();// 最终返回的图片集合
    private DbUtils db;
    /**
     * Shared by reference with QuestionAdapter. Adding or clearing items here and then calling
     * notifyDataSetChanged is how the list updates.
     */
    private ArrayList<VoiceAnswer> mVoiceAnswer = new ArrayList<VoiceAnswer>();
    /**
     * isStartSocket is set on a successful start, and each timer tick resends the start message
     * until the server echoes it back (act 1, body 1, type 0). isFinish is set when the end echo
     * arrives and stops the end-wait poll.
     */
    private boolean isStartSocket = false, isFinish = false;
    private VolumeUtils mVolumeUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole broadcast.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.voice_record_expert);
        // Views must be bound before initData sizes them and attaches adapters. registerListener
        // must run last because it uses the grid adapter that initData creates.
        initViews();
        initData();
        registerListener();

    }

    private void initViews() {
        mPullRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        fl_all = (FrameLayout) findViewById(R.id.fl_all);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_xiaoxi = (ImageView) findViewById(R.id.iv_xiaoxi);
        iv_volumes_img = (SurfaceView) findViewById(R.id.iv_volumes_img);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_comment = (TextView) findViewById(R.id.iv_comment);
        iv_start_record = (ImageView) findViewById(R.id.iv_start_record);
        iv_delete_list = (ImageView) findViewById(R.id.iv_delete_list);
        iv_tigang = (TextView) findViewById(R.id.iv_tigang);
        tv_text = (TextView) findViewById(R.id.tv_text);
        iv_upsource = (TextView) findViewById(R.id.iv_upsource);
        iv_edit_content = (ImageView) findViewById(R.id.iv_edit_content);
        iv_edit_cancel = (ImageView) findViewById(R.id.iv_edit_cancel);
        iv_video_big = (ImageView) findViewById(R.id.iv_video_big);
        hsl_source = (HorizontalScrollView) findViewById(R.id.hsl_source);
        grid = (GridView) findViewById(R.id.grid);
        rl_online_info = (RelativeLayout) findViewById(R.id.rl_online_info);
        rl_gif = (FrameLayout) findViewById(R.id.rl_gif);
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_content_hint = (TextView) findViewById(R.id.et_content_hint);
        et_content = (TextView) findViewById(R.id.et_content);
        tv_online_num = (TextView) findViewById(R.id.tv_online_num);
        ll_content_true = (LinearLayout) findViewById(R.id.ll_content_true);
        rl_question_image = (RelativeLayout) findViewById(R.id.rl_question_image);
        lv_questions = (ListView) findViewById(R.id.lv_questions);
        include_tigang = findViewById(R.id.include_tigang);
        include_question = findViewById(R.id.include_question);
        mImageNomal = (ZenratroImageView) findViewById(R.id.mImageNomal);
        include_video = findViewById(R.id.include_video);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        sf_play = (DSVideoView) findViewById(R.id.sf_play);
        iv_start_play = (ImageView) findViewById(R.id.iv_start_play);
        mImageNomal.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        include_nodate = findViewById(R.id.include_nodate);
        rl_nodataornetwork = (RelativeLayout) findViewById(R.id.rl_nodataornetwork);
        mDSloadview = (ZenratroImageView) findViewById(R.id.mDSloadview);
        mTextViewWord = (TextView) findViewById(R.id.mTextViewWord);
        mTextViewWord.setText("");
    }

    @SuppressLint("NewApi")
    private void initData() {
        mContext = this;
        db = DbUtils.create(this);
        mVideoProviderUtils = new VideoProviderUtils(this);
        // The device video list is read once here. getLocalVideo checks against this snapshot to
        // see whether a saved local video file still exists.
        mVideoLocals = mVideoProviderUtils.getList();
        try {
            // Loads previously saved uploaded videos. If the read fails the list stays null, and
            // both getLocalVideo and updateRefresh allow for that.
            mSourceExpertLocals = db.findAll(Selector.from(SourceExpert.class));
        } catch (DbException e) {
            e.printStackTrace();
        }

        // The top display area takes the screen width and 3/4 of it as height, e.g. 1080 wide
        // gives 810 tall. The lower panels get the rest: with a 1920 px screen and a 72 px status
        // bar that is 1920 - 810 - 72 = 1038.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((DSDeviceUtil.getScreenWidth(mContext)), DSDeviceUtil.getScreenWidth(mContext) * 3 / 4);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((DSDeviceUtil.getScreenWidth(mContext)),
                (DSDeviceUtil.getScreenHeight(mContext)) - (DSDeviceUtil.getScreenWidth(mContext) * 3 / 4) - DSDeviceUtil.getStatusBarHeight(mContext));
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((DSDeviceUtil.getScreenWidth(mContext)),
                (DSDeviceUtil.getScreenHeight(mContext)) - (DSDeviceUtil.getScreenWidth(mContext) * 3 / 4) - DSDeviceUtil.getStatusBarHeight(mContext));
        // The outline and question panels share the FrameLayout params, including this right
        // margin and bottom gravity, while the video panel uses the same size without them.
        params.rightMargin = DSDeviceUtil.getScreenWidth(mContext) * 3 / 4;
        params.gravity = Gravity.BOTTOM;
        // The connection object must exist before connect() and before any click handler calls
        // isConnected or sendTextMessage.
        wsc = new WebSocketConnection();
        rl_top.setLayoutParams(layoutParams);
        include_tigang.setLayoutParams(params);
        include_question.setLayoutParams(params);
        include_video.setLayoutParams(params2);
        mDsShareUtils = new DsShareUtils(mContext);
        mDsHttpUtils = new DsHttpUtils(mContext);
        // mPhotoDialog serves as the end-broadcast confirmation (type 2) and photoDialog as the
        // material source picker (type 1). Both report button clicks to this activity's onClick.
        mPhotoDialog = new PhotoDialog(mContext, this, 6);
        photoDialog = new PhotoDialog(mContext, this, 4);

        // vid goes into every request URL and socket message, and startRecord parses it with
        // Integer.valueOf, so it has to be a numeric string.
        vid = getIntent().getStringExtra("vid");

        // May be null when no user is stored; the HTTP requests then go out without the sesstoken
        // header.
        mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
        mSourceExperts = new ArrayList<SourceExpert>();
        mRecordGridviewAdapter = new RecordGridviewAdapter(mContext, mSourceExperts, vid);
        grid.setAdapter(mRecordGridviewAdapter);
        mQuestionAdapter = new QuestionAdapter(mContext, mVoiceAnswer);
        mQuestionAdapter.setSendSocket(this);
        lv_questions.setAdapter(mQuestionAdapter);
        mVolumeUtils = new VolumeUtils();
        mVolumeUtils.initVolumes(iv_volumes_img);
        mVolumeUtils.setDrawing(true);
        // The materials load, the questions load and the socket connection start independently.
        // Their results arrive in whatever order the network returns them.
        getVoiceClassDetail(vid);
        getAnser(vid);
        connect();
    }

    @SuppressLint("NewApi")
    private void playVideo(String url) {
        // Hides the play button and starts the view. The cover image is hidden later, in
        // onPrepared, once the video size is known.
        iv_start_play.setVisibility(View.GONE);
        sf_play.setVisibility(View.VISIBLE);
        sf_play.setVideoPath(url);
        sf_play.requestFocus();
        sf_play.start();
    }

    private String vid;
    /**
     * 防止重复点击开关
     */
    private boolean isClicking = false;

    @SuppressLint("NewApi")
    private void registerListener() {
        mRecordGridviewAdapter.setupdateRefresh(this);
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_tigang.setOnClickListener(this);
        iv_start_record.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        iv_start_record.setOnClickListener(this);
        iv_upsource.setOnClickListener(this);
        iv_edit_cancel.setOnClickListener(this);
        iv_edit_content.setOnClickListener(this);
        iv_delete_list.setOnClickListener(this);
        grid.setOnItemClickListener(this);
        iv_start_play.setOnClickListener(this);
        mPullRefreshView.setOnFooterLoadListener(this);
        // Pull gestures are switched off; more questions are fetched by the automatic chaining in
        // fillAnswer.
        mPullRefreshView.setPullRefreshEnable(false);
        mPullRefreshView.setLoadMoreEnable(false);

        // The retry panel resets both page counters and clears both lists before reloading, so the
        // refetched first pages do not duplicate old items. It also reopens the socket if it is
        // down.
        rl_nodataornetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DSDeviceUtil.isNetworkAvailable(mContext)) {
                    if (!isRunningDetail) {
                        page = 0;
                        pagesource = 0;
                        mVoiceAnswer.clear();
                        mSourceExperts.clear();
                        getVoiceClassDetail(vid);
                        getAnser(vid);
                        if (!wsc.isConnected()) {//重连
                            connect();
                        }
                    }
                } else {
                    Toast.makeText(mContext, "请检查网络设置", 3000).show();
                }
            }
        });

        sf_play.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Resizes the view to the video's own aspect ratio, then swaps the cover thumbnail
                // for the playing surface.
                sf_play.adjustAspectRatio(sf_play, mp.getVideoWidth(), mp.getVideoHeight());
                sf_play.setVisibility(View.VISIBLE);
                iv_video_big.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:// 返回
                // While broadcasting, back does not leave directly; it opens the end confirmation,
                // and the actual exit waits for the server's end echo in initPlayData.
                if (isRecording) {
                    type = 2;
                    mPhotoDialog.show();
                } else {
                    finish();
                }
                break;
            case R.id.iv_start_play:// 播放视频
                // mVideoUrl comes from the last video picked in the grid: the local file path when
                // one is still on the device, otherwise the remote url.
                playVideo(mVideoUrl);
                if (isRecording) {
                    // Listeners get mVideoWebUrl, the remote url, because the local path is
                    // meaningless to them.
                    sendSocketMessage(3, mVideoWebUrl, null);
                }
                break;
            // The dialog's first button does different things depending on which dialog is open:
            // with type 1 it opens the photo picker, and with type 2 it ends the broadcast.
            case R.id.mBtnPhoto:// 从相册添加
                if (sf_play.isPlaying()) {
                    sf_play.stopPlayback();
                }
                if (type == 1) {
                    mVolumeUtils.setDrawing(false);
                    IntentUtils.selectPhoto(0, 9, this);
                    photoDialog.dismiss();
                } else if (type == 2) {
                    // 结束直播
                    iv_start_record.setImageResource(R.drawable.start_record_selecter);
                    // The end message (act 1, body 2, type 0) is sent before recorder.stop because
                    // sendSocketMessage also writes it into the recorder through updateTitle.
                    sendSocketMessage(5, "", null);
                    // Starts the end-wait poll: message 777 reschedules itself each second until
                    // the end echo sets isFinish or waitCount reaches 5.
                    handler.sendEmptyMessageDelayed(777, 1000);
                    recorder.stop();
                    mPhotoDialog.dismiss();
                }
                break;
            case R.id.mBtnCarmera:// 从视频库添加
                if (type == 1) {
                    if (sf_play.isPlaying()) {
                        sf_play.stopPlayback();
                    }
                    mVolumeUtils.setDrawing(false);
                    // The chosen video comes back in onActivityResult with result code 10002.
                    startActivityForResult(new Intent(mContext, VoiceAllVideosActivity.class), 0);
                    photoDialog.dismiss();
                }
                break;
            case R.id.mBtnCancel:// 取消
                if (type == 1) {
                    photoDialog.dismiss();
                } else if (type == 2) {
                    mPhotoDialog.dismiss();
                }
                break;
            case R.id.iv_edit_cancel:// 退出编辑提纲
                exitAnima(include_tigang);
                break;
            case R.id.iv_edit_content:// 编辑提纲
                // Opens the outline editor with the current text. The edited text returns in
                // onActivityResult with result code 10003.
                startActivityForResult(new Intent(mContext, VoiceEditInfoActivity.class).putExtra("tigang", true).putExtra("vid", vid)
                        .putExtra("intro", outline), 0);
                break;
            case R.id.iv_delete_list:// 关闭评论
                iv_xiaoxi.setVisibility(View.GONE);
                exitAnima(include_question);
                break;
            case R.id.iv_upsource:// 上传resouce
                // allupdate counts uploads still pending. New material can be picked only when it
                // is 0, e.g. after 3 images have each reported back once through updateRefresh.
                if (allupdate == 0) {
                    type = 1;
                    photoDialog.show();
                } else {
                    Toast.makeText(mContext, "正在进行上传资源，稍后再试", 2000).show();
                }
                break;
            case R.id.iv_tigang:// 提纲界面
                // Shows the outline text when there is one, otherwise the empty hint, before
                // sliding the panel in.
                if (!StringUtils.isNullOrEmpty(outline)) {// 有内容
                    ll_content_true.setVisibility(View.VISIBLE);
                    et_content.setText(outline);
                    et_content_hint.setVisibility(View.GONE);
                } else {// 无内容
                    ll_content_true.setVisibility(View.GONE);
                    et_content_hint.setVisibility(View.VISIBLE);
                }
                enterAnima(include_tigang);
                break;
            case R.id.iv_comment:// 评论界面
                enterAnima(include_question);
                break;
            case R.id.iv_start_record:// 直播
                // Starting goes through the server's lesson-state check first; getState calls
                // startRecord only when the state is 1.
                getState(vid);
                break;
        }
    }

    /**
     * Built in initData before the materials request, so getLocalVideo has the device list when
     * items are clicked.
     */
    VideoProviderUtils mVideoProviderUtils;
    List<VideoLocal> mVideoLocals;
    /**
     * Uploaded videos saved to the local database. updateRefresh adds new ones to this list and to
     * the database at the same time.
     */
    List<SourceExpert> mSourceExpertLocals;// 数据库中的上传资源集合
    private boolean isSourceRunning = false;

    /**
     * 加载资源文件
     *
     */
    private void getVoiceClassDetail(final String voiceID) {
        if (isSourceRunning) {
            return;
        }
        // Incremented before the request; onStart shows the loading panel only when this is the
        // first page.
        pagesource++;
        RequestParams params = new RequestParams();
        if (mUserInfo != null) {
            params.addHeader("sesstoken", mUserInfo.sesstoken);
        }
        params.addBodyParameter("page", "" + pagesource);
        mDsHttpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.getUrl(voiceID, "/source"), params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                if (pagesource == 1) {
                    include_nodate.setVisibility(View.VISIBLE);
                    mDSloadview.setVisibility(View.VISIBLE);
                    rl_nodataornetwork.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mDSloadview.setVisibility(View.GONE);
                rl_nodataornetwork.setVisibility(View.GONE);
                include_nodate.setVisibility(View.GONE);
                DsLogUtil.e("json", responseInfo.result);
                List<String> list = new ArrayList<String>();
                list.add("data");
                List<String> serverKeys = new ArrayList<String>();
                serverKeys.add("data");
                serverKeys.add("server");
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String res = jsonObject.optString("res");
                    String msg = jsonObject.optString("msg");
                    if (res.equals("success")) {
                        String data = jsonObject.optString("data");
                        JSONObject dataObject = new JSONObject(data);
                        // Outline and server details are read only from the first page. Later
                        // pages add grid items only.
                        if (pagesource == 1) {
                            outline = dataObject.optString("outline");
                            mSourceServer = JsonUtils.getBean(responseInfo.result, serverKeys, "", SourceServer.class);
                        }
                        // Each page's data.source items are appended, and the grid is resized to
                        // the new total right away.
                        List<SourceExpert> experts = JsonUtils.getBeanList(responseInfo.result, list, "source", SourceExpert.class);
                        mSourceExperts.addAll(experts);
                        initGridView(grid);
                        if (mSourceExperts.size() != 0) {
                            // The adapter is handed the last item and the total count, or null and
                            // 0 when the list is empty.
                            mRecordGridviewAdapter.setmSourceExpert(mSourceExperts.get(mSourceExperts.size() - 1), mSourceExperts.size());
                        } else {
                            mRecordGridviewAdapter.setmSourceExpert(null, 0);
                        }
                        mRecordGridviewAdapter.notifyDataSetChanged();
                        String json = new JSONObject(responseInfo.result).optString("data");
                        JSONObject object = new JSONObject(json);
                        nextpage = object.optBoolean("next");
                        // When the server reports more, the next page is requested straight from
                        // this callback, so all pages load in a row with no user action.
                        if (nextpage) {// 加载更多
                            getVoiceClassDetail(vid);
                        }
                    } else {// 加载失败
                        Toast.makeText(mContext, msg, 3000).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                // Only a first-page failure shows the retry panel and rolls the counter back to 0,
                // so the retry requests page 1 again.
                if (pagesource == 1) {
                    include_nodate.setVisibility(View.VISIBLE);
                    mDSloadview.setVisibility(View.GONE);
                    rl_nodataornetwork.setVisibility(View.VISIBLE);
                    mTextViewWord.setText("请检查网络连接");
                    pagesource = pagesource - 1;
                }
            }
        });
    }

    private boolean nextpage;
    /**
     * Pending upload count: set from the number of files picked and decremented by updateRefresh
     * for first-time uploads.
     */
    private int allupdate;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode, since both child activities are launched with
        // request code 0.
        switch (resultCode) {
            case 10001:// 图片
                ArrayList<String> arrayList = data.getStringArrayListExtra("datalist");
                // Each picked image path becomes a new grid item, appended after the server items.
                for (int i = 0; i < arrayList.size(); i++) {
                    mSourceExperts.add(new SourceExpert(arrayList.get(i), "1", "1", "1", ""));
                }
                allupdate = arrayList.size();
                initGridView(grid);
                break;
            case 10002:// 视频
                VideoLocal mVideoLocal = (VideoLocal) data.getSerializableExtra("VideoLocal");
                allupdate = 1;
                // A picked video becomes one grid item that keeps the local video id, and the
                // pending count becomes 1.
                mSourceExperts.add(new SourceExpert(mVideoLocal.path, "1", "1", "2", mVideoLocal.id + ""));
                initGridView(grid);
                break;
            case 10003:// 编辑修改提纲，将返回数据进行显示
                String content = data.getStringExtra("content");
                // Empty or null edited text shows the hint instead of the content area; in both
                // cases the returned text becomes the stored outline.
                if (!StringUtils.isNullOrEmpty(content)) {
                    ll_content_true.setVisibility(View.VISIBLE);
                    et_content_hint.setVisibility(View.GONE);
                    et_content.setText(content);
                    this.outline = content;
                } else {// 无内容
                    ll_content_true.setVisibility(View.GONE);
                    et_content_hint.setVisibility(View.VISIBLE);
                    et_content.setText(content);
                    this.outline = content;
                }
                break;

            default:
                break;
        }
    }

    /**
     * 上移动画
     *
     * @param view
     */
    private void enterAnima(View view) {
        // The volume surface is hidden while a panel covers the display; exitAnima shows it again.
        iv_volumes_img.setVisibility(View.INVISIBLE);
        Animation mTranslateAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.jx_dialog_enter);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(mTranslateAnimation);
    }

    /**
     * 下移动画
     *
     * @param view
     */
    private void exitAnima(View view) {
        iv_volumes_img.setVisibility(View.VISIBLE);
        Animation mTranslateAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.jx_dialog_exit);
        view.setVisibility(View.GONE);
        view.startAnimation(mTranslateAnimation);
    }

    /**
     * 初始化gridview
     */
    private void initGridView(GridView gl_bottom) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int size = mSourceExperts.size();
        // All items sit in one row inside the horizontal scroll view: the width is 104 dimen units
        // per item and there are as many columns as items. For example, 5 items give 520 units,
        // each a 100-unit column plus 4 of spacing.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.dd_dimen_104px) * size,
                LinearLayout.LayoutParams.MATCH_PARENT);
        gl_bottom.setLayoutParams(params);
        gl_bottom.setColumnWidth((int) mContext.getResources().getDimension(R.dimen.dd_dimen_100px));
        gl_bottom.setStretchMode(GridView.NO_STRETCH);
        gl_bottom.setHorizontalSpacing((int) mContext.getResources().getDimension(R.dimen.dd_dimen_4px));
        gl_bottom.setNumColumns(size);
        mRecordGridviewAdapter.notifyDataSetChanged();
        // Scrolling is posted as message 998 instead of done here so it runs after the new layout
        // is queued.
        handler.sendEmptyMessage(998);
    }

    @SuppressLint("NewApi")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isClicking) {
            return;
        }
        // The 2-second timer thread only posts 990 to the main handler. This clears the flag even
        // when one of the early returns below is taken.
        isClicking = true;
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(990);
            }
        }, 2000);
        SourceExpert mSourceExpert = mSourceExperts.get(position);
        // Items with an empty url cannot be selected; the debounce is still in effect.
        if (StringUtils.isNullOrEmpty(mSourceExpert.url)) {
            return;
        }
        // Single selection: every item's mark is cleared before the tapped one is marked "1".
        for (int i = 0; i < mSourceExperts.size(); i++) {
            mSourceExperts.get(i).isSelect = "";
        }
        mSourceExperts.get(position).isSelect = "1";
        mRecordGridviewAdapter.notifyDataSetChanged();
        switch (parent.getId()) {
            case R.id.grid:
                // Any running video is stopped first, so switching to another item never leaves
                // playback going under the new content.
                sf_play.stopPlayback();
                if (!StringUtils.isNullOrEmpty(mSourceExpert.tp)) {
                    if (mSourceExpert.tp.equals("1")) {// 图片
                        if (sf_play.isPlaying()) {
                            sf_play.pause();
                        }
                        rl_gif.setVisibility(View.GONE);
                        include_video.setVisibility(View.GONE);
                        tv_text.setVisibility(View.GONE);
                        iv_image.setVisibility(View.VISIBLE);
                        rl_question_image.setBackgroundColor(mContext.getResources().getColor(R.color.ds7db451));
                        rl_question_image.setVisibility(View.VISIBLE);
                        // The image is shown in the question panel on a colored background. While
                        // broadcasting, its url is sent as act 1, type 2.
                        BitmapHelp.getBitmapUtils(mContext, iv_image, mSourceExpert.url, 1, false, true, false);
                        if (isRecording) {
                            sendSocketMessage(2, mSourceExpert.url, null);
                        }
                        return;
                    }
                    if (mSourceExpert.tp.equals("2")) {// 视频
                        sf_play.stopPlayback();
                        include_video.setVisibility(View.VISIBLE);
                        tv_text.setVisibility(View.GONE);
                        sf_play.setVisibility(View.GONE);
                        iv_start_play.setVisibility(View.VISIBLE);
                        rl_question_image.setVisibility(View.GONE);
                        rl_gif.setVisibility(View.GONE);
                        iv_video_big.setVisibility(View.VISIBLE);
                        // Looks for a saved record with the same url; if its local file is still
                        // on the device, that file supplies the thumbnail and the playback path.
                        mSourceExpert = getLocalVideo(mSourceExpert);
                        if (!StringUtils.isNullOrEmpty(mSourceExpert.mImagepath)) {
                            iv_video_big.setImageBitmap(VideoProviderUtils.getBitmap(mSourceExpert.mImagepath));
                            mVideoUrl = mSourceExpert.mImagepath;
                        } else {
                            // With no local file, the thumbnail is loaded from the video url
                            // through DSBitmaputils and playback uses the remote url.
                            BitmapHelp.getBitmapUtils(mContext, iv_video_big, DSBitmaputils.getVideoUrl(mSourceExpert.url), 1, false, true,
                                    false);
                            mVideoUrl = mSourceExpert.url;
                        }
                        // The remote url is always kept separately, for broadcasting when the
                        // video is played.
                        mVideoWebUrl = mSourceExpert.url;
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an active recording on destroy, then disconnects the socket and removes every
        // pending handler message, which ends the timer loop and any retry or wait messages.
        if (isRecording) {
            iv_start_record.setImageResource(R.drawable.start_record_selecter);
            isRecording = false;
            recorder.stop();
        }
        wsc.disconnect();// 离开课堂，不再重连
        handler.removeCallbacksAndMessages(null);// 停止计时和重试
    };

    /**
     * 加载更多
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Fetches the next page only when the last response said more exist.
        if (next) {
            mPullRefreshView.onFooterLoadFinish();
            getAnser(vid);
        }
    }

    /**
     * 获取答案
     *
     * @param classId
     */
    private void getAnser(String classId) {
        // Overlapping requests are dropped. The page number is incremented before sending and
        // rolled back on failure, so a retry asks for the same page.
        if (isRunning) {
            return;
        }
        page++;
        RequestParams params = new RequestParams();
        // User info is re-read from shared storage on each request, so a newer session token is
        // picked up.
        mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
        if (mUserInfo != null) {
            params.addHeader("sesstoken", mUserInfo.sesstoken);
        }
        params.addBodyParameter("page", page + "");
        mDsHttpUtils.send(HttpRequest.HttpMethod.POST, AppConstant.getUrl(classId, "/qa/index"), params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                isRunning = true;
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                isRunning = false;
                fillAnswer(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException httpException, String msg) {
                isRunning = false;
                page = page - 1;
            }

            @Override
            public void onCancelled() {
                super.onCancelled();

            }

        });
    }

    /**
     * 为问答写数据源
     *
     * @param result
     */
    protected void fillAnswer(String result) {
        try {
            LogUtils.e("q_list" + result);
            String json = new JSONObject(result).optString("data");
            // The next flag comes from the data object, while the question items come from
            // data.qa.
            next = new JSONObject(json).optBoolean("next");
            List<String> list = new ArrayList<String>();
            list.add("data");
            List<VoiceAnswer> mVoiceAnswers = JsonUtils.getBeanList(result, list, "qa", VoiceAnswer.class);
            mVoiceAnswer.addAll(mVoiceAnswers);
            mQuestionAdapter.notifyDataSetChanged();
            // The unread dot is decided only on the first page: it is shown when that page holds
            // at least one question.
            if (page == 1) {// 判断评论小点儿
                if (mVoiceAnswers != null) {
                    if (mVoiceAnswers.size() != 0) {
                        iv_xiaoxi.setVisibility(View.VISIBLE);
                    } else {
                        iv_xiaoxi.setVisibility(View.GONE);
                    }
                } else {
                    iv_xiaoxi.setVisibility(View.GONE);
                }
            }
            // Keeps chaining requests until the server reports no further page.
            if (next) {// 加载更多
                getAnser(vid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加 答案到listview
     *
     * @param mAdd
     */
    private void addAnswer(VoiceAnswer mAdd) {
        // A pushed question goes to the top of the list and the list scrolls there. The unread dot
        // appears only when the question panel is not already open.
        if (include_question.getVisibility() != View.VISIBLE) {
            iv_xiaoxi.setVisibility(View.VISIBLE);
        }
        mVoiceAnswer.add(0, mAdd);
        lv_questions.setSelection(0);
        mQuestionAdapter.notifyDataSetChanged();
    }

    @Override
    public void mSendSocket(VoiceAnswer answer) {
        // Has no effect unless broadcasting. When broadcasting, the answer is sent as an act 5
        // message and its question text is shown in the display panel in place of any image.
        if (isRecording) {
            sendSocketMessage(1, "", answer);
            tv_text.setText(StringUtils.addStringLight(mContext, answer.que));
            rl_question_image.setBackgroundResource(R.drawable.text_bg);
            rl_question_image.setVisibility(View.VISIBLE);
            tv_text.setVisibility(View.VISIBLE);
            iv_image.setVisibility(View.GONE);
        }
    }

    private void connect() {
        try {
            // The channel path ends with the lesson id. onClose starts a thread that waits one
            // second and then calls reconnect.
            wsc.connect("ws://td.example/chatsocket2/" + vid, new WebSocketConnectionHandler() {

                @Override
                public void onOpen() {
                    LogUtils.e("suc");
                }

                @Override
                public void onClose(int code, String reason) {
                    LogUtils.e("error");
                    new Thread() {
                        public void run() {
                            try {
                                sleep(1000);
                                wsc.reconnect();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }

                @Override
                public void onTextMessage(String payload) {
                    LogUtils.e("new message" + payload);
                    // Each text frame is parsed and dispatched by initPlayData; raw and binary
                    // frames are ignored.
                    initPlayData(payload);
                }

                @Override
                public void onRawTextMessage(byte[] payload) {
                }

                @Override
                public void onBinaryMessage(byte[] payload) {
                }

            });
        } catch (WebSocketException e) {
            e.printStackTrace();
        }
    };

    protected void initPlayData(String result) {
        try {
            List<String> list = new ArrayList<String>();
            // An empty key list makes getBean read the message's root object.
            Websocket mSoc = JsonUtils.getBean(result, list, "", Websocket.class);
            DsLogUtil.e("msg", "mSoc---" + mSoc.toString());
            // act 1 老师控制信息
            if ("2".equals(mSoc.act)) {
                VoiceAnswer mTiwen = JsonUtils.getBean(mSoc.body, list, "", VoiceAnswer.class);
                addAnswer(mTiwen);
            } else if ("3".equals(mSoc.act)) {
                tv_online_num.setText("在线人数:" + mSoc.body);
            } else if ("1".equals(mSoc.act) && "2".equals(mSoc.body) && "0".equals(mSoc.type)) {
                // The end echo closes the screen: isFinish stops the 777 poll, and result 999 is
                // set before finish so the calling activity receives it.
                isFinish = true;
                wsc.disconnect();
                setResult(999);
                finish();
            } else if ("1".equals(mSoc.act) && "1".equals(mSoc.body) && "0".equals(mSoc.type)) {
                // Clearing the flag stops the per-second resend of the start message in handler
                // messages 996 and 999.
                isStartSocket = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String mVideoUrl, mVideoWebUrl;
    String result;
    Websocket web;

    /**
     * Builds a Websocket message with this lesson's vid, the user id and the server token, sends
     * it on the socket, and also passes the same JSON to recorder.updateTitle. mUserInfo,
     * mSourceServer and recorder must already be set; they are, after a successful startRecord
     * with a stored user. The codes: 2 sends an image url as act 1 type 2, 3 a video url as type
     * 3, 4 the start message (body 1, type 0) and 5 the end message (body 2, type 0).
     */
    private void sendSocketMessage(int act, String body, VoiceAnswer mVoideAnwer) {
        mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
        // act(1:发送问答,2图片,3视频开始播放,4直播,5直播结束)
        switch (act) {
            case 1:
                sendWebAnwer(mVoideAnwer);
                break;
            case 2:// 图片 图片重置 type 2
                web = new Websocket();
                web.vid = vid;
                web.uid = mUserInfo.user_id;
                web.act = "1";
                web.body = body;
                web.type = "2";
                web.token = mSourceServer.token;
                result = JSON.toJSONString(web);
                wsc.sendTextMessage(result);
                recorder.updateTitle(result);
                break;
            case 3:// 视频 视频重置 type 3
                web = new Websocket();
                web.vid = vid;
                web.uid = mUserInfo.user_id;
                web.act = "1";
                web.body = body;
                web.type = "3";
                web.token = mSourceServer.token;
                result = JSON.toJSONString(web);
                wsc.sendTextMessage(result);
                recorder.updateTitle(result);
                break;
            case 4:// 开始直播 type 0
                web = new Websocket();
                web.vid = vid;
                web.uid = mUserInfo.user_id;
                web.act = "1";
                web.body = "1";
                web.type = "0";
                web.token = mSourceServer.token;
                result = JSON.toJSONString(web);
                wsc.sendTextMessage(result);
                recorder.updateTitle(result);
                break;
            case 5:// 结束直播 type 0
                web = new Websocket();
                web.vid = vid;
                web.uid = mUserInfo.user_id;
                web.act = "1";
                web.body = "2";
                web.type = "0";
                web.token = mSourceServer.token;
                result = JSON.toJSONString(web);
                wsc.sendTextMessage(result);
                recorder.updateTitle(result);
                break;
            default:
                break;
        }
    }

    /**
     * 向服务器端发送
     */
    private void sendWebAnwer(VoiceAnswer mVoideAnwer) {
        // A question is sent as act 5, type 5, with the whole VoiceAnswer serialized to JSON as
        // the body.
        String answerJson = JSON.toJSONString(mVoideAnwer);
        web = new Websocket();
        web.vid = vid;
        web.uid = mUserInfo.user_id;
        web.act = "5";
        web.body = answerJson;
        web.type = "5";
        web.token = mSourceServer.token;
        result = JSON.toJSONString(web);
        wsc.sendTextMessage(result);
        recorder.updateTitle(result);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
                // The back key behaves like the back button while broadcasting: it opens the end
                // confirmation and consumes the event.
                if (isRecording) {
                    type = 2;
                    mPhotoDialog.show();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * waitCount counts the 777 end-wait polls. retryCount counts restart attempts through message
     * 10001 and is reset to 0 on each recorder exception.
     */
    private int waitCount;
    private int retryCount;

    @Override
    public void updateRefresh(boolean isSuccess, SourceExpert mSourceExpert) {
        // Items with an empty again field are first uploads and reduce the pending count;
        // re-uploads leave the count as it is.
        if (StringUtils.isNullOrEmpty(mSourceExpert.again)) {// 再传不加减数量
            allupdate--;// 上传进度
        }
        // Successful video uploads are kept in memory and in the database, so getLocalVideo can
        // later match them by url to their local file.
        if (isSuccess && !StringUtils.isNullOrEmpty(mSourceExpert.tp)) {
            if (mSourceExpert.tp.equals("2")) {
                try {
                    if (mSourceExpertLocals == null) {
                        mSourceExpertLocals = new ArrayList<SourceExpert>();
                    }
                    mSourceExpertLocals.add(mSourceExpert);
                    db.save(mSourceExpert);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the saved record whose url matches, or the item itself when there is no match. It
     * blanks mImagepath when that path is not in the device video list, e.g. after the file was
     * deleted, so callers fall back to the remote url.
     */
    private SourceExpert getLocalVideo(SourceExpert mSourceExpert) {
        if (mSourceExpertLocals != null) {
            for (int i = 0; i < mSourceExpertLocals.size(); i++) {
                if (mSourceExpertLocals.get(i).url.equals(mSourceExpert.url)) {
                    mSourceExpert = mSourceExpertLocals.get(i);
                    break;
                }
            }
            if (StringUtils.isNullOrEmpty(mSourceExpert.mImagepath)) {
                return mSourceExpert;
            }
            DsLogUtil.e("LocalVideo", "PATH==xxx==" + mSourceExpert.mImagepath);
            boolean isExist = false;
            for (int i = 0; i < mVideoLocals.size(); i++) {
                DsLogUtil.e("LocalVideo", "PATH====" + mVideoLocals.get(i).path);
                if (mVideoLocals.get(i).path.equals(mSourceExpert.mImagepath)) {
                    DsLogUtil.e("LocalVideo", "==break==" + mVideoLocals.get(i).path);// 存在
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {// 不存在
                mSourceExpert.mImagepath = "";
            }
            return mSourceExpert;
        }
        return mSourceExpert;
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Once started, the tick reschedules itself every second whether or not recording
                // is active, until onDestroy removes it. It counts time only while recording and
                // resends the start message until the server's echo clears isStartSocket.
                case 996:// 每秒计时
                    if (isRecording) {
                        mTimes++;
                        tv_time.setText(DateUtils.secToTime(mTimes));
                        if (wsc.isConnected() && isStartSocket) {
                            sendSocketMessage(4, "", null);
                        }
                    }
                    handler.sendEmptyMessageDelayed(996, 1000);
                    break;
                case 998:
                    // The x target, 108 units per item plus the screen width, lies past the
                    // content's end; the scroll view clamps it, so the strip ends up scrolled
                    // fully right.
                    hsl_source.scrollTo(((int) mContext.getResources().getDimension(R.dimen.dd_dimen_108px) * mSourceExperts.size() + DSDeviceUtil
                            .getScreenWidth(mContext)), (int) grid.getY());
                    break;
                // Used after a restart: it shows the kept time and announces the start again. It
                // posts no tick, because the 996 loop from the first start is still rescheduling
                // itself.
                case 997:// 重新统计时间
                    tv_time.setText(DateUtils.secToTime(mTimes));
                    sendSocketMessage(4, "", null);
                    break;
                // First start: counts the first second, then begins the 996 loop.
                case 999:// 开始计时
                    if (isRecording) {
                        if (wsc.isConnected() && isStartSocket) {
                            sendSocketMessage(4, "", null);
                        }
                        mTimes++;
                        tv_time.setText(DateUtils.secToTime(mTimes));
                        handler.sendEmptyMessageDelayed(996, 1000);
                    }
                    break;
                // Codes 0x01 to 0x04 are the recorder's start, volume, stop and exception
                // messages. Volume messages go straight to the surface drawer.
                case 0x01:
                    Log.i("info", "Start record");
                    iv_volumes_img.setVisibility(View.VISIBLE);
                    break;
                case 0x02:
                    mVolumeUtils.drawVolume(msg);
                    break;
                case 0x03:
                    Log.i("Zenratro", "Stop record");
                    iv_start_record.setImageResource(R.drawable.start_record_selecter);
                    mVolumeUtils.setDrawing(false);
                    isRecording = false;
                    iv_volumes_img.setVisibility(View.GONE);
                    break;
                case 0x04:
                    Log.i("Zenratro", "Exception code: " + msg.arg1 + " Message: " + msg.obj);
                    iv_start_record.setImageResource(R.drawable.start_record_selecter);
                    isRecording = false;
                    mVolumeUtils.setDrawing(false);
                    iv_volumes_img.setVisibility(View.GONE);
                    // After an exception, a restart is scheduled 1.5 s later only when a network
                    // is available, and retryCount starts again from 0.
                    if (DSDeviceUtil.isNetworkAvailable(mContext)) {// 有网络
                        retryCount = 0;// 重新点击时 重置本参数
                        Toast.makeText(mContext, "网络连接错误,正在进行重连!", 3000).show();
                        handler.sendEmptyMessageDelayed(10001, 1500);
                    } else {
                        Toast.makeText(mContext, "没有可用网络!", 3000).show();
                    }
                    break;
                case 777:// 每秒检查一次 是否收到退出
                    if (!isFinish) {
                        waitCount++;
                        // With waitCount starting at 0 this polls at most 5 times, i.e. for about
                        // five seconds after the end message.
                        if (waitCount < 5) {
                            handler.sendEmptyMessageDelayed(777, 1000);
                        }
                    }
                    break;
                case 10001:
                    retryCount++;
                    // Allows three restarts per exception: retryCount goes 1, 2, 3 and starts a
                    // recording each time. Each failed startRecord(false) posts 10001 again, and
                    // at 4 the chain stops.
                    if (retryCount < 4) {
                        startRecord(false);
                    }
                    break;
                case 990:
                    isClicking = false;
                    break;
            }
        }
    };
    boolean isRunningState = false;
    int state;

    private void getState(String classId) {
        // Blocks a second state request while one is in flight, so repeated taps on the record
        // button do not start the recorder twice.
        if (isRunningState) {
            return;
        }
        RequestParams params = new RequestParams();
        mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
        if (mUserInfo != null) {
            params.addHeader("sesstoken", mUserInfo.sesstoken);
        }
        mDsHttpUtils.send(HttpRequest.HttpMethod.GET, "https://api.example/voice/state/tec/" + classId, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                isRunningState = true;
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                isRunningState = false;
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String res = jsonObject.optString("res");
                    String msg = jsonObject.optString("msg");
                    String data = jsonObject.optString("data");
                    if (res.equals("success")) {
                        JSONObject dataObject = new JSONObject(data);
                        // 0 means the lesson has not started, 1 that it is running, and 2 that it
                        // has ended, as the toasts show. Any other value falls through without
                        // action.
                        state = Integer.valueOf(dataObject.optString("state"));
                        switch (state) {
                            case 0:
                                Toast.makeText(mContext, "课程还没有开始哦，请耐心等待！", 3000).show();
                                break;
                            case 1:
                                // A non-zero elapsed time means this lesson was already broadcast
                                // on this screen, so the start resumes the timer instead of
                                // resetting it.
                                if (mTimes != 0) {
                                    startRecord(false);
                                } else {
                                    startRecord(true);
                                }
                                break;
                            case 2:
                                Toast.makeText(mContext, "课程已经结束，请新建课程！", 3000).show();
                                break;
                        }
                    } else {// 获取状态失败
                        Toast.makeText(mContext, msg, 3000).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException httpException, String msg) {
                isRunningState = false;
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }
        });
    }

    private void startRecord(boolean isFrist) {
        // The question adapter is switched into recording mode before any branch runs, including
        // the ones that fail.
        mQuestionAdapter.setRecoding(true);
        // The record button toggles: a press while recording opens the end confirmation instead of
        // starting again.
        if (isRecording) {
            type = 2;
            mPhotoDialog.show();
        } else if (mSourceServer == null) {// 课程信息未加载
            Toast.makeText(mContext, "请检查网络连接", 3000).show();
        } else {
            // One Recorder is created per screen and reused by restarts. It is given the handler
            // so it can post messages 0x01 to 0x04.
            if (recorder == null) {
                recorder = new Recorder(handler);
            }
            // Port and vid are parsed as integers; the other connection values from the first
            // materials page are passed as they are.
            int state = recorder.start(mSourceServer.server, Integer.valueOf(mSourceServer.port),
                    mSourceServer.point, mSourceServer.name,
                    mSourceServer.pwd,
                    Integer.valueOf(vid),
                    mSourceServer.auth);
            if (state == 0) {// 成功
                isStartSocket = true;
                // A first start resets the display to 00:00:00 and posts 999, which starts the
                // tick loop. A resume shows the kept time and posts 997.
                if (isFrist) {
                    tv_time.setText("00:00:00");
                    handler.sendEmptyMessageDelayed(999, 1000);
                } else {
                    tv_time.setText(DateUtils.secToTime(mTimes));
                    handler.sendEmptyMessageDelayed(997, 1000);
                }
                rl_online_info.setVisibility(View.VISIBLE);
                isRecording = true;
                iv_start_record.setImageResource(R.drawable.stop_record_selecter);
            } else if (state == -1) {// 重新启动
                isRecording = false;
                iv_start_record.setImageResource(R.drawable.start_record_selecter);
                if (!isFrist) {
                    handler.sendEmptyMessageDelayed(10001, 1500);
                }
            } else if (state == -2) {// 检查权限设置

                isRecording = false;
                iv_start_record.setImageResource(R.drawable.start_record_selecter);
                Toast.makeText(mContext, "请打开录音权限！", 2000).show();
                if (!isFrist) {
                    handler.sendEmptyMessageDelayed(10001, 1500);
                }
            } else {// 启动失败
                isRecording = false;
                iv_start_record.setImageResource(R.drawable.start_record_selecter);
                if (!isFrist) {
                    handler.sendEmptyMessageDelayed(10001, 1500);
                }
            }
        }
    }
}
