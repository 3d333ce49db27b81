/*
 * Shows the posts of one circle, named by the "mCircle_id" and "mCircle_name" extras, in a paged
 * pull-to-refresh list. The list's header holds either a slide carousel or three expert tiles.
 * onCreate sets up views, extras and listeners in that order, then sends the header request and
 * the first page of posts without waiting for either. getCardList owns the page counter and the
 * isRunning flag. It passes page 1 to parseCard, which also caches the circle and the pinned
 * posts, and passes each later page to addCard, which appends it. Results from the login, publish,
 * post-detail and video screens come back to onActivityResult as result codes that patch the list
 * or the carousel in place, while scrolling the outer scroll view fades the title bar in.
 */
package com.zenratro.open.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.adapter.CardAdapter;
import com.zenratro.open.adapter.VideoClassRoomAdapter;
import com.zenratro.open.data.Card;
import com.zenratro.open.data.Circle;
import com.zenratro.open.data.ProlEntity;
import com.zenratro.open.data.QueryResult;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.data.VideoClassRoom;
import com.zenratro.open.main.AppConstant;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.DSDeviceUtil;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsLogUtil;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.StringUtils;
import com.zenratro.open.utils.ViewPagerUtils;
import com.zenratro.open.view.ZenratroImageView;
import com.zenratro.open.view.LVForSV;
import com.zenratro.open.view.NewScrollView;
import com.zenratro.open.view.listview.AbPullToRefreshView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post list screen for one circle. The layout comes from the annotation, and the class is its own
 * listener for adapter callbacks, refresh and load-more gestures, and carousel page changes.
 */
@ContentView(R.layout.activity_card)
public class CardListActivity extends BaseActivity implements CardAdapter.ToComment, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener, ViewPager.OnPageChangeListener
		,VideoClassRoomAdapter.ToVideoClass{
	@ViewInject(R.id.mLine)
	private View mLine;
	@ViewInject(R.id.mTopBac)
	private View mTopBac;
	/** 头部布局 */
	private View headerView;

	/**
	 * Request code for the login started from toLogin.
	 */
	public static final int TOCOMMENGT = 30001;

	/**
	 * Post filter. Only ALLCARD is assigned here, and onStart shows the page-1 loading overlay
	 * only while it is selected.
	 */
	enum SelectType {
		ALLCARD, NEWCARD, JHCARD
	}

	/** 默认选中全部贴子 */
	SelectType mSelectType;
	@ViewInject(R.id.mImageViewBack)
	private ImageView mImageViewBack;

	/** 刷新控件 */
	@ViewInject(R.id.mPullRefreshView)
	private AbPullToRefreshView mPullRefreshView;
	/** 返回按钮 */
	@ViewInject(R.id.mIVBack)
	private ImageView mIVBack;
	/** 卡片列表 */
	@ViewInject(R.id.mListViewCard)
	private LVForSV mListViewCard;
	/** 发布 */
	@ViewInject(R.id.mIVcardnew)
	private ImageView mIVcardnew;
	/** 卡片适配器 */
	private CardAdapter mCardAdapter;

	/** 卡片数据源 */
	private List<Card> mCardsNormal;

	@ViewInject(R.id.tv_cardlist_title)
	private TextView tv_cardlist_title;

	@ViewInject(R.id.mScrollViewProfessor)
	private NewScrollView mScrollViewProfessor;

	/** 置顶帖子的数量 */
	private int topSize = 0;
	/** 用户信息 */
	private UserInfo mUserInfo;
	/** 本地持久化数据 */
	private DsShareUtils mDsShareUtils;
	/** 调用接口的地址 */
	private String url = null;
	/** 当前页数 */
	private int currentPage = 0;

	/**
	 * Separate page counters for each filter; getCardList pages with currentPage instead.
	 */
	private int currentPageALL = 1;
	private int currentPageNEW = 1;
	private int currentPageJH = 1;

	private DsHttpUtils http;

	private Context mContext;
	/**
	 * Circle parsed from data.circle of the first page. The "all experts" link reads its circle_id
	 * and name, so that link needs page 1 to have loaded.
	 */
	private Circle mCircle;

	public String mCircle_id;

	public String mCircle_name;

	private LayoutInflater inflater;

	/**
	 * Result of parsing the first page, kept for the life of the activity. Later refreshes re-add
	 * its pinned posts instead of parsing them again, and addCard appends every later page to its
	 * list.
	 */
	private QueryResult<Card> mQueryResult;
	/**
	 * Raised in the request's onStart and lowered on success or failure. While it is raised,
	 * getCardList and the retry tap do nothing.
	 */
	private boolean isRunning = false;
	private RelativeLayout rl_nodataornetwork;
	private ZenratroImageView mDSloadview;

	private TextView mTextViewWord;

	private View include_nodate;
	/**
	 * Carousel page last chosen by onPageSelected, after the wrap-around mapping.
	 */
	private int currentItem = 0;
	/**
	 * Whether the server reports another page, as read by JsonUtils.hasNext in parseCard or
	 * addCard.
	 */
	private boolean next;
    
    private ViewGroup mViewGroup;
    private ViewPager mViewPagerVideo;
	private VideoClassRoomAdapter mViewPagerAdapter;
	private int position;

	private List<View> views;
	private List<ImageView> tips;
	
	@ViewInject(R.id.mTextViewAll)
	private TextView mTextViewAll;

	private View include_video;

	/**
	 * Chooses the header. True loads the slide carousel through getVideoList; false loads three
	 * experts through getList. fillHeaderDataList branches on the same flag.
	 */
	private boolean isHasVideo = true;

	private LinearLayout include_pro;

	private FrameLayout fl_pro1;

	private FrameLayout fl_pro2;

	private FrameLayout fl_pro3;

	private ImageView iv_pro1;

	private ImageView iv_pro2;

	private ImageView iv_pro3;

	private TextView tv_pro1;

	private TextView tv_pro2;

	private TextView tv_pro3;

	/**
	 * Experts filled by getList; startPage reads entries 0 to 2 by index, and it stays null until
	 * that request succeeds.
	 */
	private ArrayList<ProlEntity> professorItems;

	private BitmapUtils mBitmapUtils;

	private RelativeLayout rl_image;

	/**
	 * True only while the post list is idle, as set by the list's scroll listener.
	 */
	private boolean Isscroller=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mContext = this;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initViews must run before initData, which uses headerView, include_video and
		// include_pro. registerListener must follow initData because it calls setToComment on the
		// adapter that initData creates.
		initViews();
		initData();
		registerListener();
		// Both requests below need mCircle_id, which initData has just read from the intent.
		if(isHasVideo){
		getVideoList(mCircle_id);
		}else{
		getList();
		}
		getCardList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onEvent(mContext, "帖子列表页");
		MobclickAgent.onResume(this);
	}
	private void initData() {
		views=new ArrayList<View>();
		tips=new ArrayList<ImageView>();
		mSelectType = SelectType.ALLCARD;
		mDsShareUtils = new DsShareUtils(mContext);
		// Null when no user is stored. getCardList and the publish button read it again, so a
		// login made later is seen.
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
		mBitmapUtils=new BitmapUtils(mContext);
		http = new DsHttpUtils(this);
		mCircle_id = getIntent().getStringExtra("mCircle_id");
		mCircle_name = getIntent().getStringExtra("mCircle_name");
		include_video.setVisibility(View.VISIBLE);
		include_pro.setVisibility(View.GONE);
		
		// Sizes the header as a full-width 4:3 box; on a 1080-pixel-wide screen it is 810 pixels
		// tall.
		headerView.setLayoutParams(new AbsListView.LayoutParams(DSDeviceUtil
				.getScreenWidth(mContext), DSDeviceUtil.getScreenWidth(mContext)*3/4));

		
			if (!StringUtils.isNullOrEmpty(mCircle_name)) {
				// The circle named 综合 is titled 自由讨论, and other names are shown as they are. A
				// null or empty name leaves the title as the layout set it.
				if(mCircle_name.equals("综合")){
					tv_cardlist_title.setText("自由讨论");
				}else{
					tv_cardlist_title.setText(mCircle_name);
				}
			}
		// The title starts fully transparent; mScroll raises its alpha as the page scrolls.
		tv_cardlist_title.setAlpha(0.0f);

		position = getIntent().getIntExtra("position", 0);
		mCardsNormal = new ArrayList<Card>();
		mCardAdapter = new CardAdapter(mContext, mCardsNormal);
		mListViewCard.setAdapter(mCardAdapter);
	}

	private void initViews() {
		// Inflated with no parent, so initData has to give it list layout params.
		headerView = inflater.inflate(R.layout.card_header, null);

		include_video=headerView.findViewById(R.id.include_video);
		include_pro=(LinearLayout) headerView.findViewById(R.id.include_pro);
		mViewGroup=(ViewGroup) headerView.findViewById(R.id.mViewGroup);
		mViewPagerVideo = (ViewPager) headerView.findViewById(R.id.mViewPagerVideo);
		mTextViewAll=(TextView) headerView.findViewById(R.id.mTextViewAll);
		
		fl_pro1=(FrameLayout) headerView.findViewById(R.id.fl_pro1);
		fl_pro2=(FrameLayout) headerView.findViewById(R.id.fl_pro2);
		fl_pro3=(FrameLayout) headerView.findViewById(R.id.fl_pro3);
		tv_pro1=(TextView) headerView.findViewById(R.id.tv_pro1);
		tv_pro2=(TextView) headerView.findViewById(R.id.tv_pro2);
		tv_pro3=(TextView) headerView.findViewById(R.id.tv_pro3);
		iv_pro1=(ImageView) headerView.findViewById(R.id.iv_pro1);
		iv_pro2=(ImageView) headerView.findViewById(R.id.iv_pro2);
		iv_pro3=(ImageView) headerView.findViewById(R.id.iv_pro3);
		
		setProWidth(fl_pro1);
		setProWidth(fl_pro2);
		setProWidth(fl_pro3);
		
		include_nodate = findViewById(R.id.include_nodate);

		rl_nodataornetwork = (RelativeLayout) findViewById(R.id.rl_nodataornetwork);
		mDSloadview = (ZenratroImageView) findViewById(R.id.mDSloadview);
		mTextViewWord = (TextView) findViewById(R.id.mTextViewWord);
		mTextViewWord.setText("");
		// The header becomes list item 0, which is why the item click listener subtracts one from
		// the position.
		mListViewCard.addHeaderView(headerView);
	}

	/**
	 * Makes an expert tile square, a third of the screen width less the dd_dimen_60px margin. For
	 * example, a 1080-pixel screen less a 90-pixel margin gives tiles of 330 by 330. The tile's
	 * parent must be a RelativeLayout, or the cast of its layout params throws.
	 */
	private void setProWidth(FrameLayout view) {
		int screenwidth=DSDeviceUtil.getScreenWidth(mContext)-(int)(mContext.getResources().getDimension(R.dimen.dd_dimen_60px));
		RelativeLayout.LayoutParams paras=(RelativeLayout.LayoutParams) view.getLayoutParams();
		paras.width=screenwidth/3;
		paras.height=screenwidth/3;
		view.setLayoutParams(paras);
	}
	/**
	 * 注册监听事件
	 */
	private void registerListener() {
		// Carousel page changes go to onPageSelected, which keeps the looping index and the
		// indicator tips in step.
		mViewPagerVideo.setOnPageChangeListener(this);
		mViewPagerVideo.setOnPageChangeListener(this);

		rl_nodataornetwork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry tap on the no-network panel. It refetches only when a network is available
				// and no request is in flight, so repeated taps send no duplicate requests.
				if (DSDeviceUtil.isNetworkAvailable(mContext)) {
					if (!isRunning) {
						getCardList();
					}
				} else {
					Toast.makeText(mContext, "请检查网络设置", 3000).show();
				}
			}
		});
		// The adapter calls back into toComment and toLogin.
		mCardAdapter.setToComment(this);
		mPullRefreshView.setOnHeaderRefreshListener(this);
		mPullRefreshView.setOnFooterLoadListener(this);
		mPullRefreshView.setPullRefreshEnable(true);
		mPullRefreshView.setLoadMoreEnable(true);
		mListViewCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Position 0 is the header and is ignored. Position 3 opens mCardsNormal index 2,
				// and that index is sent as the "position" extra so a 10088 result can update the
				// same card.
				if (position-1 != -1) {
					Card mCard=mCardsNormal.get(position-1);
					startActivityForResult(
							new Intent(mContext, CardDetailActivity.class)
									.putExtra("post_id", mCard.post_id)
									.putExtra("position", position-1)
									.putExtra("mCircle_id", mCircle_id)
									.putExtra("isHasCircle",false),30086);
				}
			}
		});
		iv_pro1.setOnClickListener(mOnClickListener);
		iv_pro2.setOnClickListener(mOnClickListener);
		iv_pro3.setOnClickListener(mOnClickListener);
		mTextViewAll.setOnClickListener(mOnClickListener);
		mScrollViewProfessor.setOnScrollListener(mScroll);
		mListViewCard.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only the idle state sets Isscroller true; touch scrolling and flinging both
				// clear it.
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					Isscroller=true;
					DsLogUtil.e("state", "SCROLL_STATE_IDLE");
					break;
				// 正在滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					Isscroller=false;
					DsLogUtil.e("state", "SCROLL_STATE_TOUCH_SCROLL");
					break;
				// 手指抬起时，即手指离开屏幕，但是屏幕还有滚动状态
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					Isscroller=false;
					DsLogUtil.e("state", "SCROLL_STATE_FLING");
					break;
				}
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		
		});
	}

	/**
	 * The three expert tiles open the experts at indexes 0, 1 and 2. The "all" link opens the
	 * expert list for mCircle, which is null until page 1 has been parsed.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_pro1:
				startPage(0);
				break;
			case R.id.iv_pro2:
				startPage(1);
				break;
			case R.id.iv_pro3:
				startPage(2);
				break;
			case R.id.mTextViewAll:
				Intent intent=new Intent();
				intent.putExtra("category_id", mCircle.circle_id);
				intent.putExtra("category_name", mCircle.name);
				intent.setClass(mContext, AllProfessorActivity.class);
				mContext.startActivity(intent);
				break;
			
			default:
				break;
			}
		}
	};

	/**
	 * Does nothing when the expert list is empty. Otherwise professorItems must hold more than
	 * position entries, or get throws.
	 */
	private void startPage(int position) {
		if (professorItems.size() != 0&&professorItems.get(position)!=null) {
			startActivity(new Intent(mContext, ProfessorActivity.class).putExtra("userid", professorItems.get(position).user_id).putExtra("username", professorItems.get(position).name));
		}
	}
	
	/**
	 * Fades the title bar in as the outer scroll view moves, using its current scroll offset.
	 * mHeight is the header height minus the top bar height. With mHeight 600, dual is 400: at 300
	 * the bar and title are at alpha 0.5 and the back_3 button is at (400-300)/400 = 0.25; at 500
	 * the back_2 button is at (500-400)/200 = 0.5.
	 */
	NewScrollView.OnScrollListener mScroll = new NewScrollView.OnScrollListener() {

		@Override
		public void onScroll(int scrollY) {
			float mDistance = mScrollViewProfessor.getScrollY();//背景的滚动距离
			float mScreenHeight=mScrollViewProfessor.getHeight();
			float mHeight = headerView.getHeight()-mTopBac.getHeight();
			float dual=mHeight*2/3;
			float mAlpha=(mDistance-dual)/(mHeight*1/3);
			
			// Above mHeight the divider shows and all alphas keep the last values set here.
			if (mHeight>mDistance) {
				mLine.setVisibility(View.GONE);
				
				 mTopBac.setAlpha(mDistance / mHeight); //标题栏背景透明度
				 tv_cardlist_title.setAlpha(mDistance / mHeight); //标题栏文字透明度
				 
				// 返回键透明度
				if(mDistance>dual){
					mImageViewBack.setImageDrawable(getResources().getDrawable(R.drawable.back_2));
					mImageViewBack.setAlpha(mAlpha); 
				}else{
					float mAlpha2=(dual-mDistance)/dual;
					mImageViewBack.setAlpha(mAlpha2); 
					mImageViewBack.setImageDrawable(getResources().getDrawable(R.drawable.back_3));
				}
				
			} else {
				
				mLine.setVisibility(View.VISIBLE);
			}
		}

	};

	/**
	 * Handles the back arrow and the publish button. The other bound ids fall to default here;
	 * mTextViewAll is handled by mOnClickListener.
	 */
	@OnClick({ R.id.mImageViewBack, R.id.mIVBack, R.id.mIVcardnew,R.id.mTextViewAll,R.id.include_video,R.id.mInclude})
	public void testButtonClick(View v) {
		switch (v.getId()) {
		case R.id.mImageViewBack:
			mBack();
			break;
		case R.id.mIVcardnew:
			// Read again because the user may have logged in since the screen opened. Without a
			// user, login is started with request 10001, and onActivityResult then opens
			// publishing when the login returns 50005.
			mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
			// 从sp中获取用户信息，若未获取到用户id，则前往登录页面，填写用户信息
			if (mUserInfo != null) {
				if (mCircle_id != null) {
					startActivityForResult(new Intent(mContext,PubNewCardActivity.class).putExtra("mCircle_id", mCircle_id), 2500);
				}
			} else {
				startActivityForResult(new Intent(mContext, LoginActivity.class), 10001);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 从服务器获取帖子列表
	 */
	private void getCardList() {
		// The guard drops calls while a load is in flight, including refreshes and load-more
		// gestures made then.
		if (!isRunning) {
		
			// Incremented before sending, so after onHeaderRefresh resets the counter to 0 the
			// request asks for page 1.
			currentPage++;
	
			RequestParams params = new RequestParams();

			params.addBodyParameter("page", currentPage + "");
			params.addBodyParameter("type", "all");
			params.addBodyParameter("circle_id", mCircle_id);
			mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
			if (mUserInfo != null) {
				// The session token goes out only when a user is stored; otherwise the request is
				// anonymous.
				params.addHeader("sesstoken", mUserInfo.sesstoken);
			}
			
			http.send(HttpRequest.HttpMethod.POST, "https://api.parentforum.example/post/index", params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					isRunning = false;
					DsLogUtil.e("info", "onSuccess---" + responseInfo.result);
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						String msg = jsonObject.optString("msg");

						// Any res other than "success" shows the server message, drops the
						// response and ends the load as a failure does.
						if (!jsonObject.optString("res").equals("success")) {
							Toast.makeText(mContext, msg, 3000).show();
							onFailure(null, msg);
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Page 1 replaces the list and hides the loading and error panels. Later pages
					// only append.
					if (currentPage == 1) {
						mIVcardnew.setVisibility(View.VISIBLE);
						mDSloadview.setVisibility(View.GONE);
						rl_nodataornetwork.setVisibility(View.GONE);
						include_nodate.setVisibility(View.GONE);
						
						mListViewCard.setVisibility(View.VISIBLE);
						mCardsNormal.clear();
						// Only the first page-1 response is fully parsed, with circle, posts and
						// pinned posts. Later refreshes take pinned posts from the cached result
						// and parse only the posts through addCard.
						if (mQueryResult == null) {
							mQueryResult = parseCard(responseInfo.result);
							if (mQueryResult != null && mQueryResult.getTopCards() != null&& mQueryResult.getTopCards().size() != 0) {
								// topSize is set only on this first parse. onActivityResult
								// inserts new posts at that index so they stay below the pinned
								// ones.
								topSize = mQueryResult.getTopCards().size();
								mCardsNormal.addAll(mQueryResult.getTopCards());
							}
							if (mQueryResult != null && mQueryResult.getList() != null&& mQueryResult.getList().size() != 0) {
								mCardsNormal.addAll(mQueryResult.getList());
							}
						} else {
							
							if (mQueryResult != null && mQueryResult.getTopCards() != null&& mQueryResult.getTopCards().size() != 0) {
								mCardsNormal.addAll(mQueryResult.getTopCards());
							}
							addCard(responseInfo.result);

						}
						if (mCardAdapter != null) {
							mCardAdapter.notifyDataSetChanged();
						}
						
						// Ends the pull-down animation; later pages end the footer animation
						// instead.
						mPullRefreshView.onHeaderRefreshFinish();
						
					} else {
						addCard(responseInfo.result);
						if (mCardAdapter != null) {
							mCardAdapter.notifyDataSetChanged();
						}
						mPullRefreshView.onFooterLoadFinish();
				
					}
				}

				@Override
				public void onStart() {
					DsLogUtil.e("info", "onStart");
					isRunning = true;
					// The full-screen loading overlay appears only for page 1 of the ALLCARD
					// filter.
					if ((currentPage == 1) && (mSelectType == SelectType.ALLCARD)) {
						include_nodate.setVisibility(View.VISIBLE);
						mDSloadview.setVisibility(View.VISIBLE);
						rl_nodataornetwork.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					DsLogUtil.e("info", "onFailure");
					isRunning = false;
					mPullRefreshView.onHeaderRefreshFinish();
					mPullRefreshView.onFooterLoadFinish();
					// A failure on page 1 swaps the list for the retry panel, while a failure on a
					// later page keeps the loaded posts.
					if (currentPage == 1) {
					mIVcardnew.setVisibility(View.GONE);
					include_nodate.setVisibility(View.VISIBLE);
					mListViewCard.setVisibility(View.GONE);
					mDSloadview.setVisibility(View.GONE);
					rl_nodataornetwork.setVisibility(View.VISIBLE);
					mTextViewWord.setText("请检查网络连接");
				}
					// Undoes getCardList's increment, so a retry asks for the failed page again.
					currentPage--;
				}
			});

		}
	}

	/**
	 * 添加其余页数的帖子
	 * 
	 * @param outString
	 *            需要解析的json
	 */
	private void addCard(String outString) {
		// Posts are read from data.posts.
		List<String> list = new ArrayList<String>();
		list.add("data");
		// Pull-up loading is on only while hasNext is true. onFooterLoad also reads next to
		// decide whether to fetch.
		next = JsonUtils.hasNext(outString);
		mPullRefreshView.setLoadMoreEnable(next);
		if (!next) {
			mPullRefreshView.onFooterLoadFinish();
		}
		DsLogUtil.e("next", "next===" + next);
		List<Card> mCard1s;
		int i;
		try {
			mCard1s = JsonUtils.getBeanList(outString, list, "posts",Card.class);
			for (i = 0; i < mCard1s.size(); i++) {
				// Each card's author holds a JSON string whose fields are copied into the card. If
				// any step in this try throws, the whole page is dropped, even if earlier cards
				// were already filled in.
				JSONObject jsonObject = new JSONObject(mCard1s.get(i).author);
				mCard1s.get(i).user_id = jsonObject.optString("user_id");
				mCard1s.get(i).name = jsonObject.optString("name");
				mCard1s.get(i).gender = jsonObject.optString("gender");
				mCard1s.get(i).role = jsonObject.optString("role");
				mCard1s.get(i).location = jsonObject.optString("location");
				mCard1s.get(i).avatar = jsonObject.optString("avatar");
			}
			
			// Pages are taken to hold 10 posts. On page 2 or later, a page of 0 or 7 posts shows
			// the "all loaded" toast, while a page of 10 does not.
			if (mCard1s.size() == 0 ||mCard1s.size()%10!=0) {
				if(currentPage!=1){
				Toast.makeText(mContext, "数据加载完毕", 3000).show();
				}
			}
			// The page goes into the cached result too, so mQueryResult.getList() holds every post
			// loaded since the first parse.
			mQueryResult.getList().addAll(mCard1s);
			mCardsNormal.addAll(mCard1s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logs every card in the list after each append.
		for (i = 0; i < mCardsNormal.size(); i++) {
			DsLogUtil.e("info", mCardsNormal.get(i).toString());
		}
	}

	/**
	 * 解析数据ResponseResult
	 */
	private QueryResult<Card> parseCard(String outString) {
		// Builds the first-page result: the circle from data.circle, posts from data.posts and
		// pinned posts from data.top_posts. It returns a result even when parsing fails.
		QueryResult<Card> mResult = new QueryResult<Card>();
		List<String> list = new ArrayList<String>();
		List<Card> mCards;
		List<String> list2 = new ArrayList<String>();
		list.add("data");
		List<String> circleKeys = new ArrayList<String>();
		circleKeys.add("data");
		circleKeys.add("circle");
		Circle mCircle;
		// The circle is parsed in its own try, so a bad circle does not stop the posts being
		// parsed. This also sets this.mCircle for the "all experts" link.
		try {
			next = JsonUtils.hasNext(outString);
			if (!next) {
				mPullRefreshView.setLoadMoreEnable(false);
				mPullRefreshView.onFooterLoadFinish();
			}
			DsLogUtil.e("next", "next===" + next);
			mCircle = JsonUtils.getBean(outString, circleKeys, "", Circle.class);
			this.mCircle = mCircle;

			mResult.setmCircle(mCircle);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the posts fail to parse, neither list is set. If only the pinned posts fail, the
		// posts are kept and the pinned list stays unset.
		try {
			mCards = JsonUtils.getBeanList(outString, list, "posts", Card.class);
			int i;
			for (i = 0; i < mCards.size(); i++) {
				JSONObject jsonObject = new JSONObject(mCards.get(i).author);
				mCards.get(i).user_id = jsonObject.optString("user_id");
				mCards.get(i).name = jsonObject.optString("name");
				mCards.get(i).gender = jsonObject.optString("gender");
				mCards.get(i).role = jsonObject.optString("role");
				mCards.get(i).location = jsonObject.optString("location");
				mCards.get(i).avatar = jsonObject.optString("avatar");
			}
			mResult.setList(mCards);
			if (mCards.size() != 0) {
				DsLogUtil.e("info", mCards.get(0).toString());
			}
			mCards = JsonUtils
					.getBeanList(outString, list, "top_posts", Card.class);
			for (i = 0; i < mCards.size(); i++) {
				JSONObject jsonObject = new JSONObject(mCards.get(i).author);
				mCards.get(i).user_id = jsonObject.optString("user_id");
				mCards.get(i).name = jsonObject.optString("name");
				mCards.get(i).gender = jsonObject.optString("gender");
				mCards.get(i).role = jsonObject.optString("role");
				mCards.get(i).location = jsonObject.optString("location");
				mCards.get(i).avatar = jsonObject.optString("avatar");

				mCards.get(i).avatar = jsonObject.optString("avatar");
				// Marks each pinned post, so pinned posts carry is_top "1" while ordinary posts
				// keep the server value.
				mCards.get(i).is_top = "1";

			}
			mResult.setTopCards(mCards);

			return mResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mResult;
	}

	/**
	 * 处理登录、发帖、评论及视频页返回的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 50005 after the login started from the publish button (request 10001) goes on to
		// publishing.
		if (resultCode == 50005) {
			if (10001 == requestCode && mCircle_id != null) {
				startActivityForResult(
						new Intent(mContext, PubNewCardActivity.class)
								.putExtra("mCircle_id", mCircle_id),
						2500);
			}
		}
		// 20086 returns a newly published card, which is inserted after the pinned posts. With
		// topSize 2 it goes to index 2, and with none it goes to the top.
		if (20086 == resultCode) {
			Card mCard = (Card) data.getSerializableExtra("card");
			if (mCard != null) {
				if (topSize == 0) {
					mCardsNormal.add(0, mCard);
				} else {
					mCardsNormal.add(topSize, mCard);
				}
				try {
					mCardAdapter.notifyDataSetChanged();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		} else if (10088 == resultCode) {

			// 10088 returns the new comment count for the card at the "position" sent with the
			// item click. That position must lie within mCardsNormal, or get throws before the
			// notify call.
			String comment_num = data.getStringExtra("comment_num");
			int posi = data.getIntExtra("position",0);
			if (mCardsNormal != null&&mCardsNormal.size()!=0&&mCardsNormal.get(posi)!=null) {
			
				mCardsNormal.get(posi).comment_count = comment_num;

				try {
					mCardAdapter.notifyDataSetChanged();
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}

		// 999 from the video screen marks the slide opened by toVideoClass, matched by vid, with
		// state "2". The carousel is then rebuilt from mVideoClassRooms.
		if ( 999 == resultCode &&  slide != null) {

			for (int i = 0; i < mVideoClassRooms.size(); i++) {

				if (mVideoClassRooms.get(i).vid.equals(slide.vid)) {

					mVideoClassRooms.get(i).state = "2";

					break;

				}

			}

			ViewPagerUtils.addVedioToVP(mVideoClassRooms, inflater, views, tips, mContext, mViewGroup, mViewPagerAdapter, mViewPagerVideo, this);

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void toComment(Card mCard) {
		this.mCard = mCard;
		startActivity(new Intent(mContext, CommentActivity.class).putExtra("mCard", mCard));
	}

	@Override
	public void toLogin(Card mCard) {
		this.mCard=mCard;
		
		
		Intent intent=new Intent(mContext, LoginActivity.class);
		intent.putExtra("loginType", "addCircle");
		startActivityForResult(intent, TOCOMMENGT);

	}

	private Card mCard;

	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		
			// Loads more only while the last parsed page reported another one. Otherwise it just
			// shows the "all loaded" toast.
			if (next) {
				getCardList();
			} else {
				Toast.makeText(mContext, "数据加载完毕", 3000).show();
			}
		
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Resets to page 0 so getCardList asks for page 1, and empties the list at once. If a load
		// is in flight, getCardList returns early and the list stays empty until that load ends.
		currentPage = 0;

		mCardsNormal.clear();
		mCardAdapter.notifyDataSetChanged();
		getCardList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and super.onKeyDown still runs afterwards.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			mBack();
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void mBack() {
		finish();
	}


	/**
	 * Fetches the first three experts of the circle's category for the three expert tiles.
	 * Failures are ignored, so the tiles keep their layout contents.
	 */
	protected void getList() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("category", mCircle_id);
		params.addBodyParameter("page", "1");
		params.addBodyParameter("pagesize", "3");
		http.send(HttpRequest.HttpMethod.POST, "https://api.parentforum.example/expert/category/index/v3", params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				fillHeaderDataList(responseInfo.result);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});

	}

	private ArrayList<VideoClassRoom> mVideoClassRooms=new ArrayList<VideoClassRoom>();
	  private  VideoClassRoom slide;
	/**
	 * Fetches the carousel slides for the circle, with the session token when a user is stored.
	 * Failures are ignored and leave the carousel empty.
	 */
	protected void getVideoList(String id) {
		
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
		RequestParams params = new RequestParams();
		if (mUserInfo != null) {
			params.addHeader("sesstoken", mUserInfo.sesstoken);
		}
		http.send(HttpRequest.HttpMethod.POST,
				AppConstant.getUrl(id, "/slides"), params,
				new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						fillHeaderDataList(responseInfo.result);
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(HttpException error, String msg) {
	                    
						
					}
				});

	}

	private void fillHeaderDataList(String json) {
		// The same flag as in onCreate picks the branch, so the response is read as slides when
		// true and as experts when false.
		if (isHasVideo) {
			List<String> list = new ArrayList<String>();
			list.add("data");
			try {
				List<VideoClassRoom> lists = new ArrayList<VideoClassRoom>();
				lists = JsonUtils.getBeanList(json, list, "slides",
						VideoClassRoom.class);

				if (lists == null || lists.size() == 0) {

				} else {

				
					// Slides are appended, not replaced, so every successful call adds to
					// mVideoClassRooms.
					mVideoClassRooms.addAll(lists);
					

					if (mVideoClassRooms.size() != 0) {
						// 为“推荐课程Viewpager添加数据”

						ViewPagerUtils.addVedioToVP(mVideoClassRooms, inflater, views, tips,
								mContext, mViewGroup,
								mViewPagerAdapter, mViewPagerVideo ,this);
						// With a single slide the indicator row is hidden.
						if (mVideoClassRooms.size() == 1) {
							mViewGroup.setVisibility(View.GONE);
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			List<String> list = new ArrayList<String>();
			list.add("data");
			try {
				// Needs at least three experts. With fewer, get throws after the earlier slots are
				// filled, and the rest of the tiles are left as they were.
				professorItems = JsonUtils.getBeanList(json, list, "experts",ProlEntity.class);
				tv_pro1.setText(professorItems.get(0).name);
				tv_pro2.setText(professorItems.get(1).name);
				tv_pro3.setText(professorItems.get(2).name);
				BitmapHelp.getBitmapUtils(mContext, 2).display(iv_pro1, professorItems.get(0).cover);
				BitmapHelp.getBitmapUtils(mContext, 2).display(iv_pro2, professorItems.get(1).cover);
				BitmapHelp.getBitmapUtils(mContext, 2).display(iv_pro3, professorItems.get(2).cover);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int index) {
		// Maps the two end pages back into 1 to size so the carousel loops. With 3 slides, page 0
		// becomes 3, page 4 becomes 1, and pages 1 to 3 stay as they are.
		if (index != 0 && index != mVideoClassRooms.size() + 1) {
			index = index;
		} else if (index == 0) {
			index = mVideoClassRooms.size();
		} else if (index == mVideoClassRooms.size() + 1) {
			index = 1;
		}

		if (index != currentItem) {
			currentItem = index;
		} else {
			currentItem = index;
		}
		// Moves to the mapped page without animation, then highlights the indicator tip with that
		// index.
		mViewPagerVideo.setCurrentItem(currentItem, false);
		setImageBackground(currentItem);

	}


	/**
	 * Gives the tip at the given index the lunbo_p background and every other tip the lunbo
	 * background.
	 */
	private void setImageBackground(int position) {
		for (int i = 0; i < tips.size(); i++) {
			if (i == position) {
				tips.get(i).setBackgroundResource(R.drawable.lunbo_p);
			} else {
				tips.get(i).setBackgroundResource(R.drawable.lunbo);
			}
		}
	}


	@Override
	public void toVideoClass(VideoClassRoom slide) {
		this.slide=slide;
		startActivityForResult(new Intent(this, VoiceClassIntroActivity.class).putExtra("voice", slide.vid).putExtra("owner", slide.owner), 1);
		
		
	}
}
