/*
 * Shows the full post list of one circle, using the circle id read from the hosting
 * CardChangeListActivity, under a list header that holds the circle's cover, name, focus toggle
 * and up to three pinned posts. onCreateView builds the views, then creates the adapter and fires
 * the first page request, then wires the listeners. getCardList posts the page, page size, type
 * and circle id, and its callback either parses the whole response into mQueryResult and fills the
 * header, or appends posts through addCard. Pull-down resets to page 1 and pull-up moves to the
 * next page while the list length is a multiple of ten. A focus change or a comment made while
 * logged out first goes through LoginActivity, and onActivityResult resumes the pending action.
 */
package com.zenratro.open.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.activity.CardChangeListActivity;
import com.zenratro.open.activity.CardDetailActivity;
import com.zenratro.open.activity.CommentActivity;
import com.zenratro.open.activity.LoginActivity;
import com.zenratro.open.adapter.CardAdapter;
import com.zenratro.open.data.Card;
import com.zenratro.open.data.Circle;
import com.zenratro.open.data.QueryResult;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.listener.IBtnCallListener;
import com.zenratro.open.main.AppConstant;
import com.zenratro.open.utils.DSDeviceUtil;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsLogUtil;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.StringUtils;
import com.zenratro.open.view.listview.AbPullToRefreshView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Receives comment and login requests from CardAdapter rows and both pull gestures from
 * AbPullToRefreshView.
 */
public class CardAllFragment extends Fragment implements CardAdapter.ToComment,AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private CardAdapter mCardAdapter;
	private List<Card> mCardsNormal;
	private AbPullToRefreshView mPullRefreshView;
	private ListView mListViewCard;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Sent as the pagesize parameter, but onFooterLoad and addCard test against a literal 10, so
	 * the two must stay equal.
	 */
	private int pageSize = 10;
	/**
	 * One-based page number; the request callbacks treat page 1 as a refresh and any higher page
	 * as an append.
	 */
	private int currentPage = 1;
	private UserInfo mUserInfo;
	private TextView mTVCircleTitle;
	private DsShareUtils mDsShareUtils;
	private BitmapUtils mBitmapUtils;
	private CardChangeListActivity mCard2ListActivity;
	private String mCircle_id;
	private DsHttpUtils http;
	private View notData;
	private Card mCard;
	/**
	 * Built from the first successful page-1 response only; later responses add their posts to its
	 * list, and its top cards back the pinned-row clicks.
	 */
	private QueryResult<Card> mQueryResult;
	/**
	 * Request codes passed to LoginActivity so onActivityResult knows whether to resume a comment
	 * or a focus toggle.
	 */
	public static final int TOCOMMENGT = 30001;
	public static final int TOGUANZHU = 30002;
	/**
	 * Current circle, whose is_focused holds "1" for focused or "0" for not; set by parseCard and
	 * the first page-1 response.
	 */
	private Circle mCircle ;
	private ImageView mIVCirclePic,mIVAddOrDelete;
	/**
	 * Shared with the focus callback, which reads it to decide whether the request was a focus or
	 * an unfocus.
	 */
	private String url = null;
	private TextView mTVCardTitle_1,mTVCardTitle_2,mTVCardTitle_3;
	private LinearLayout ll_zhiding,ll_1,ll_2,ll_3;
	private View headerView;
	private View zd_line_1,zd_line_2;
	private RelativeLayout rl_image;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.card_all, null);
		mContext = getActivity();
		this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The host must be a CardChangeListActivity or this cast throws; the circle id is read
		// once here and used for every request.
		mCard2ListActivity = (CardChangeListActivity)getActivity();
		mCircle_id = mCard2ListActivity.mCircle_id;
		
		// initViews adds the header before initData sets the adapter, because older ListView
		// versions reject headers added after setAdapter; registerListener needs the adapter that
		// initData creates.
		initViews();
		initData();
		registerListener();
		return view;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	IBtnCallListener mbtnListener;
	/**
	 * The host must implement IBtnCallListener; the focus callback uses it to tell the host about
	 * focus changes.
	 */
	@Override
	public void onAttach(Activity activity) {
		try {
			mbtnListener = (IBtnCallListener) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()+"must implement mbtnListener");
		}
		super.onAttach(activity);
	}
	private View view;

	private void initViews() {
		mPullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.mPullRefreshView);
		mListViewCard = (ListView) view.findViewById(R.id.mListViewCard);
		 notData = (RelativeLayout) view.findViewById(R.id.include_nodate);
		 // The header becomes list position 0, so every list position maps to mCardsNormal index
		 // position minus one.
		 headerView = inflater.inflate(R.layout.card_header, null);
		 mIVCirclePic= (ImageView) headerView.findViewById(R.id.mIVCirclePic);
		mIVAddOrDelete= (ImageView) headerView.findViewById(R.id.mIVAddOrDelete);
		mTVCircleTitle= (TextView) headerView.findViewById(R.id.mTVCircleTitle);
		mTVCardTitle_1= (TextView)headerView.findViewById(R.id.mTVCardTitle_1);
		mTVCardTitle_2= (TextView)headerView.findViewById(R.id.mTVCardTitle_2);
		mTVCardTitle_3= (TextView)headerView.findViewById(R.id.mTVCardTitle_3);
		ll_zhiding = (LinearLayout)  headerView.findViewById(R.id.ll_zhiding);
		ll_1 = (LinearLayout)  headerView.findViewById(R.id.ll_1);
		ll_2= (LinearLayout)  headerView.findViewById(R.id.ll_2);
		ll_3= (LinearLayout)  headerView.findViewById(R.id.ll_3);
		zd_line_1 = headerView.findViewById(R.id.zd_line_1);
		zd_line_2 = headerView.findViewById(R.id.zd_line_2);
		rl_image= (RelativeLayout) view.findViewById(R.id.rl_image);
		
		mListViewCard.addHeaderView(headerView);
	}
	
	private void initData() {
		mCardsNormal = new ArrayList<Card>();
		mDsShareUtils = new DsShareUtils(mContext);
		// Null when no user is stored, meaning logged out; several handlers read it again because
		// a login may have happened since.
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
		mBitmapUtils = new BitmapUtils(mContext);
		http = new DsHttpUtils(getActivity());
		
		mCardAdapter = new CardAdapter(mContext, mCardsNormal);
		mListViewCard.setAdapter(mCardAdapter);
		// First request uses page 1, so its response goes through the full parse that also fills
		// the header.
		getCardList(currentPage + "", pageSize + "", "all", mCircle_id);
	}
	
	/**
	 * Rows ll_1 to ll_3 open the pinned posts at top-card index 0, 1 and 2; fillHeaderData shows a
	 * row only when that many top cards exist. Any other id falls to default and does nothing.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_1:
				startActivity(new Intent(mContext, CardDetailActivity.class)
						.putExtra("post_id", mQueryResult.getTopCards().get(0).post_id)
						.putExtra("mCircle_id", mCircle_id));
				break;
			case R.id.ll_2:
				startActivity(new Intent(mContext, CardDetailActivity.class)
						.putExtra("post_id", mQueryResult.getTopCards().get(1).post_id)
						.putExtra("mCircle_id", mCircle_id));
				break;
			case R.id.ll_3:
				startActivity(new Intent(mContext, CardDetailActivity.class)
						.putExtra("post_id", mQueryResult.getTopCards().get(2).post_id)
						.putExtra("mCircle_id", mCircle_id));
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Lets the host push a focus state in: focused shows delete_circle, not focused shows
	 * add_circle_p. Before the first load mCircle is null and only the icon changes.
	 */
	public void changeAdd(boolean isadd) {
		if(isadd){
			if(mCircle!=null){
				mCircle.is_focused="1";
			}
			mIVAddOrDelete.setImageResource(R.drawable.delete_circle);
		}else{
			if(mCircle!=null){
				mCircle.is_focused="0";
			}
			mIVAddOrDelete.setImageResource(R.drawable.add_circle_p);
		}
	}
	private void registerListener() {
		// Tapping the no-data view retries the current page, but only when a network is available.
		notData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DSDeviceUtil.isNetworkAvailable(mContext)) {
					getCardList(currentPage + "", pageSize + "", "all", mCircle_id);
				} else {
					Toast.makeText(mContext, "请检查网络设置", 3000).show();
				}
			}
		});
		mIVAddOrDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
				if (mUserInfo == null) {
					// Logged out: log in first with code TOGUANZHU, and onActivityResult retries
					// the toggle after a successful login.
					startActivityForResult(new Intent(mContext, LoginActivity.class).putExtra("loginType", "addCircle"), TOGUANZHU);
				} else if (mQueryResult != null && mQueryResult.getmCircle() != null) {
					// A focused circle ("1") is unfocused and any other number is focused; a
					// non-numeric is_focused makes Integer.valueOf throw NumberFormatException.
					if(Integer.valueOf(mQueryResult.getmCircle().is_focused)==1){
						circleFocusOrNot(false,mQueryResult.getmCircle().circle_id);
					}else{
						circleFocusOrNot(true,mQueryResult.getmCircle().circle_id);
					}
				}
			}
		});
		ll_1.setOnClickListener(mClickListener);
		ll_2.setOnClickListener(mClickListener);
		ll_3.setOnClickListener(mClickListener);
		mIVCirclePic.setOnClickListener(mClickListener);
		mCardAdapter.setToComment(this);
		mPullRefreshView.setOnHeaderRefreshListener(this);
		mPullRefreshView.setOnFooterLoadListener(this);
		mPullRefreshView.setPullRefreshEnable(true);
		mPullRefreshView.setLoadMoreEnable(true);
		mListViewCard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header view
				if (position < 1) {
					return;
				}
				// Minus one skips the header row, e.g. list position 3 opens mCardsNormal index 2.
				Card mCard =  mCardsNormal.get(position-1);
				DsLogUtil.e("sss","all"+ mCard.toString());
				startActivity(new Intent(mContext, CardDetailActivity.class)
						.putExtra("post_id", mCardsNormal.get(position-1).post_id)
						.putExtra("mCircle_id", mCircle_id)
						.putExtra("isHasCircle", false)
						);
			}
		});
	}
	/**
	 * Builds base + "circle/focus/" or "circle/notfocus/" + circle id, e.g. id 42 gives
	 * .../circle/focus/42, and sends a GET with the AppConstant.TOKEN session header.
	 */
	private void circleFocusOrNot(boolean isAdd,String mCircle_id)
	{
		RequestParams params = new RequestParams();
		params.addHeader("sesstoken",AppConstant.TOKEN);
		if(isAdd){
			url = "circle/focus";
		}else{
			url = "circle/notfocus";
		}
		url = "https://api.cardapp.example/"+url+"/"+mCircle_id;
		url.trim();
		DsLogUtil.e("info","url---"+url);
		http.send(HttpRequest.HttpMethod.GET,url,params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				DsLogUtil.e("info","onFailure---");
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// "circle/notfocus" does not contain "circle/focus", so the two branches are
				// distinct. Any success response is taken as done: the host is told, then the
				// local state and the icon are updated.
				if(url.contains("circle/focus")){//添加关注
					mbtnListener.changeIsAdd(true);//通知主界面改变关注状态
					mCircle.is_focused="1";
					mIVAddOrDelete.setImageResource(R.drawable.delete_circle);
				}else if(url.contains("circle/notfocus")){//取消关注
					mbtnListener.changeIsAdd(false);
					mCircle.is_focused="0";
					mIVAddOrDelete.setImageResource(R.drawable.add_circle_p);
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TOCOMMENGT) {
			mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
			// 50005 is the result code treated as a successful login; the card saved by toLogin is
			// then opened for comment.
			if (resultCode == 50005) {
				startActivity(new Intent(mContext, CommentActivity.class)
				.putExtra("mCard", mCard));
			} 
		}else if(requestCode == TOGUANZHU){
			mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
			// After login, the toggle is repeated from the stored circle's current state.
			if (resultCode == 50005 && mCircle != null) {
				if(Integer.valueOf(mCircle.is_focused)==1){
					circleFocusOrNot(false,mCircle.circle_id);
				}else if(Integer.valueOf(mCircle.is_focused)==0){
					circleFocusOrNot(true,mCircle.circle_id);
				}}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void toComment(Card mCard) {
		// The card is kept in a field so that after login onActivityResult can open the same card
		// for comment.
		this.mCard = mCard;
		startActivity(new Intent(mContext, CommentActivity.class)
				.putExtra("mCard", mCard));
	}
	@Override
	public void toLogin(Card mCard) {
		this.mCard = mCard;
		startActivityForResult(new Intent(mContext, LoginActivity.class).putExtra("loginType", "addCircle"), TOCOMMENGT);
	}
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Loads the next page only when the list length is a multiple of ten, e.g. 20 items
		// request the next page and 23 show "all loaded". An empty list (0 % 10 == 0) also
		// requests the next page.
		if(mCardsNormal.size()%10==0){//非第一页，每页10条，当数据不够的时候，停止加载
			currentPage+=1;
			getCardList(currentPage + "", pageSize + "", "all", mCircle_id);
		}else{
			Toast.makeText(mContext, "已经加载完毕", 3000).show();
			mPullRefreshView.onFooterLoadFinish();
		}
	}
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		currentPage = 1;
		// The list is cleared and the adapter told before the request, so old rows vanish while
		// page 1 loads.
		mCardsNormal.clear();
		mCardAdapter.notifyDataSetChanged();
		getCardList(currentPage + "", pageSize + "", "all", mCircle_id);
	}
	private void getCardList(String page, String pagesize, String type, String circle_id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", page);
		params.addBodyParameter("pagesize", pagesize);
		params.addBodyParameter("type", type);
		params.addBodyParameter("circle_id", circle_id);
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
		// The session header is added only for a stored user, so logged-out users still get the
		// list.
		if (mUserInfo != null) {
			params.addHeader("sesstoken", mUserInfo.sesstoken);
		}
		DsLogUtil.e("info","https://api.cardapp.example/post/index");
		http.send(HttpRequest.HttpMethod.POST, "https://api.cardapp.example/post/index", params, new RequestCallBack<String>() {
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					LogUtils.e("onLoading---");
				}

				@Override
				public void onStart() {
					DsLogUtil.e("info","onStart");
					if (currentPage == 1) {
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.e("onSuccess---"+responseInfo.result);
					// Page 1: the first response is parsed fully and fills the header. Later
					// page-1 responses, such as pull-down refreshes, keep the existing
					// mQueryResult and only append posts via addCard after the clear above.
					if (currentPage == 1) {
						mListViewCard.setVisibility(View.VISIBLE);
						notData.setVisibility(View.GONE);
						mCardsNormal.clear();
						if(mQueryResult==null){
							mQueryResult =parseCard(responseInfo.result);
							if(mQueryResult!=null&&mQueryResult.getmCircle()!=null){
								if(!StringUtils.isNullOrEmpty(mQueryResult.getmCircle().cover)){
									mBitmapUtils.display(mIVCirclePic, mQueryResult.getmCircle().cover);
								}
								if(!StringUtils.isNullOrEmpty(mQueryResult.getmCircle().name)){
									mTVCircleTitle.setText(mQueryResult.getmCircle().name);
								}
								if(!StringUtils.isNullOrEmpty(mQueryResult.getmCircle().is_focused)){
									if(Integer.valueOf(mQueryResult.getmCircle().is_focused)==1){
										mIVAddOrDelete.setImageResource(R.drawable.delete_circle);
									}else{
										mIVAddOrDelete.setImageResource(R.drawable.add_circle_p);
									}
								}
								mCircle = mQueryResult.getmCircle();
							}	
							// The pinned section is shown only when at least one top card arrived.
							if(mQueryResult!=null&&mQueryResult.getTopCards()!=null&&mQueryResult.getTopCards().size()!=0){
								ll_zhiding.setVisibility(View.VISIBLE);
								fillHeaderData(mQueryResult);
							}else{
								ll_zhiding.setVisibility(View.GONE);
							}
							if(mQueryResult!=null&&mQueryResult.getList()!=null&&mQueryResult.getList().size()!=0){
								mCardsNormal.addAll(mQueryResult.getList());
								mCardAdapter.notifyDataSetChanged();
							}
						}else{
							addCard(responseInfo.result);
							mCardAdapter.notifyDataSetChanged();
						}
						mPullRefreshView.onHeaderRefreshFinish();
					} else {
						addCard(responseInfo.result);
						mCardAdapter.notifyDataSetChanged();
						mPullRefreshView.onFooterLoadFinish();
					}
					if(mQueryResult!=null&&mQueryResult.getList()!=null&&mQueryResult.getTopCards()!=null){
						DsLogUtil.e("info",mQueryResult.getList().size()+"\\"+"mCircle--"+mQueryResult.getTopCards().size());
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					DsLogUtil.e("info","onFailure");
					mPullRefreshView.onHeaderRefreshFinish();
					mPullRefreshView.onFooterLoadFinish();
					// On page 1 the no-data view replaces the list; on later pages the page number
					// is rolled back so the next pull-up retries the same page.
					if (currentPage == 1) {
						mListViewCard.setVisibility(View.GONE);
						notData.setVisibility(View.VISIBLE);
					}else{
						currentPage-=1;
					}
				}
			});
	}
	
	/**
	 * Reads the posts array under data. Each card's author field is a JSON string whose user
	 * fields are copied onto the card. Any parse error drops the whole batch, because nothing is
	 * added before the loop finishes.
	 */
	private void addCard(String json) {
		List<Card> mCard1s = new ArrayList<Card>();
		List<String> list = new ArrayList<String>();
		list.add("data");
		try {
			mCard1s = JsonUtils.getBeanList(json, list, "posts", Card.class);
			for (int i = 0; i < mCard1s.size(); i++) {
				JSONObject jsonObject = new JSONObject(mCard1s.get(i).author);
				mCard1s.get(i).user_id = jsonObject.optString("user_id");
				mCard1s.get(i).name = jsonObject.optString("name");
				mCard1s.get(i).gender = jsonObject.optString("gender");
				mCard1s.get(i).role = jsonObject.optString("role");
				mCard1s.get(i).location = jsonObject.optString("location");
				mCard1s.get(i).avatar = jsonObject.optString("avatar");
			}
			// Shows "loading finished" on a short or empty page, e.g. 7 posts (7 % 10 != 0) toast
			// and 10 do not.
			if (mCard1s.size()==0||mCard1s.size()%10!=0) {
				Toast.makeText(mContext, "数据加载完毕", 3000).show();
			}
			mQueryResult.getList().addAll(mCard1s);
			mCardsNormal.addAll(mCard1s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for(int i = 0;i<mCardsNormal.size();i++){
			DsLogUtil.e("info",mCardsNormal.get(i).toString());
		}
	}
	
	/**
	 * Two separate try blocks, so a bad circle object still lets posts parse. A failure in posts
	 * leaves the top cards unset. It also sets the mCircle field as a side effect.
	 */
	private QueryResult<Card> parseCard(String json) { 
		QueryResult<Card> mResult = new QueryResult<Card>();
		List<String> list = new ArrayList<String>();
		List<Card> mCards = new ArrayList<Card>();
		list.add("data");
		List<String> circleKeys = new ArrayList<String>();
		circleKeys.add("data");
		circleKeys.add("circle");
		try {
			mCircle = JsonUtils.getBean(json, circleKeys, "", Circle.class);
			mResult.setmCircle(mCircle);
		} catch (Exception e) { 
			e.printStackTrace();
		}
		try {
			mCards = JsonUtils.getBeanList(json, list, "posts", Card.class);
			for (int i = 0; i < mCards.size(); i++) {
				JSONObject jsonObject = new JSONObject(mCards.get(i).author);
				mCards.get(i).user_id = jsonObject.optString("user_id");
				mCards.get(i).name = jsonObject.optString("name");
				mCards.get(i).gender = jsonObject.optString("gender");
				mCards.get(i).role = jsonObject.optString("role");
				mCards.get(i).location = jsonObject.optString("location");
				mCards.get(i).avatar = jsonObject.optString("avatar");
			}
			mResult.setList(mCards);
			// mCards is reused, so the logging loop below prints the top posts, or the normal
			// posts if top_posts failed to parse.
			mCards = JsonUtils.getBeanList(json, list, "top_posts", Card.class);
			for (int i = 0; i < mCards.size(); i++) {
				JSONObject jsonObject = new JSONObject(mCards.get(i).author);
				mCards.get(i).user_id = jsonObject.optString("user_id");
				mCards.get(i).name = jsonObject.optString("name");
				mCards.get(i).gender = jsonObject.optString("gender");
				mCards.get(i).role = jsonObject.optString("role");
				mCards.get(i).location = jsonObject.optString("location");
				mCards.get(i).avatar = jsonObject.optString("avatar");
			}
			mResult.setTopCards(mCards);
		} catch (Exception e) { 
			e.printStackTrace();
		}
		DsLogUtil.e("info","circle---"+mResult.getmCircle());
		for(int i = 0;i<mCards.size();i++)
		{
			DsLogUtil.e("info",mCards.get(i).toString());
		}
		return mResult;
	}
	
	/**
	 * Shows as many pinned rows and separators as there are top cards, from one to three. Any
	 * larger count removes the whole header, circle info included.
	 */
	private void fillHeaderData(QueryResult<Card> mQueryResult){
		if (mQueryResult == null) {
			return;
		} 
		if (mQueryResult.getTopCards() == null||mQueryResult.getTopCards().size()==0) {
			return;
		} 
		if(mQueryResult.getTopCards().size()==3){
			ll_1.setVisibility(View.VISIBLE);
			ll_2.setVisibility(View.VISIBLE);
			ll_3.setVisibility(View.VISIBLE);
			zd_line_1.setVisibility(View.VISIBLE);
			zd_line_2.setVisibility(View.VISIBLE);
			mTVCardTitle_1.setText(mQueryResult.getTopCards().get(0).title);
			mTVCardTitle_2.setText(mQueryResult.getTopCards().get(1).title);
			mTVCardTitle_3.setText(mQueryResult.getTopCards().get(2).title);
		}else if(mQueryResult.getTopCards().size()==2){
			ll_1.setVisibility(View.VISIBLE);
			ll_2.setVisibility(View.VISIBLE);
			ll_3.setVisibility(View.GONE);
			zd_line_1.setVisibility(View.VISIBLE);
			zd_line_2.setVisibility(View.GONE);
			mTVCardTitle_1.setText(mQueryResult.getTopCards().get(0).title);
			mTVCardTitle_2.setText(mQueryResult.getTopCards().get(1).title);
			
		}else if(mQueryResult.getTopCards().size()==1){
			ll_1.setVisibility(View.VISIBLE);
			ll_2.setVisibility(View.GONE);
			ll_3.setVisibility(View.GONE);
			zd_line_1.setVisibility(View.GONE);
			zd_line_2.setVisibility(View.GONE);
			mTVCardTitle_1.setText(mQueryResult.getTopCards().get(0).title);
		}else{
			mListViewCard.removeHeaderView(headerView);
		}
	}
}
