/*
 * Shows a circle's latest posts in a pull-to-refresh list, headed by the circle's cover, name,
 * follow icon and up to three pinned posts. onCreateView builds the views, then sends the first
 * page request in initData, then wires listeners in registerListener. getCardList posts page
 * requests; the first reply goes through parseCard into mQueryResult and fills the header, and
 * every later reply is appended through addCard. currentPage and mCardsNormal are shared by the
 * request callbacks, the paging listeners and the adapter. Follow toggling goes through
 * circleFocusOrNot, and login detours return through onActivityResult under the two request codes.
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
 * 最新帖子列表Fragment
 *
 */
public class CardNewFragment extends Fragment implements CardAdapter.ToComment,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	
	/**
	 * Request code for the login started from toLogin; a matching login result reopens the comment
	 * screen for the saved card.
	 */
	public static final int TOCOMMENGT = 30001;
	/**
	 * Request code for the login started from the follow icon; a matching login result then
	 * toggles follow on mCircle.
	 */
	public static final int TOGUANZHU = 30002;
	private Context mContext;
	private AbPullToRefreshView mPullRefreshView;

	private CardAdapter mCardAdapter;

	private ListView mListViewCard;
	private DsShareUtils mDsShareUtils;
	private LayoutInflater inflater;
	private UserInfo mUserInfo;
	/**
	 * Host activity cast in onCreateView; only its mCircle_id is read, so the fragment can only
	 * live inside CardChangeListActivity.
	 */
	private CardChangeListActivity mCard2ListActivity;
	/**
	 * Set only once, from the first successful reply; later replies append to its post list
	 * instead of replacing it.
	 */
	private QueryResult<Card> mQueryResult;
	/** 普通帖子的集合 */
	private List<Card> mCardsNormal;
	/**
	 * Circle id taken from the host; every list request and detail intent sends this field.
	 */
	private String mCircle_id;
	/**
	 * Circle read from the reply; its is_focused string ("1" followed, "0" not) drives the follow
	 * toggle.
	 */
	private Circle mCircle;
	private RelativeLayout rl_image;
	private ImageView mIVCirclePic;
	private ImageView mIVAddOrDelete;
	private TextView mTVCircleTitle;

	/** 置顶的控件 */
	private TextView mTVCardTitle_1;
	private TextView mTVCardTitle_2;
	private TextView mTVCardTitle_3;
	private LinearLayout ll_zhiding;
	private LinearLayout ll_1;
	private LinearLayout ll_2;
	private LinearLayout ll_3;
	private View zd_line_1;
	private View zd_line_2;
	private View headerView;
	/**
	 * Card remembered by toComment/toLogin so it can be reopened after the login returns.
	 */
	private Card mCard;

	private DsHttpUtils http;
	private BitmapUtils mBitmapUtils;
	private View view;
	/**
	 * Host callback set in onAttach and told of every follow change that succeeds.
	 */
	IBtnCallListener mbtnListener;
	/**
	 * URL of the latest follow request, kept as a field so the success callback can tell follow
	 * from unfollow by its path.
	 */
	private String url = null;

	/**
	 * Order matters: initViews must run before initData (which uses mListViewCard) and
	 * registerListener (which needs the adapter initData creates).
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.card_all, null);
		mContext = getActivity();
		this.inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCard2ListActivity = (CardChangeListActivity) getActivity();
		mCircle_id = mCard2ListActivity.mCircle_id;
		initViews();
		initData();
		registerListener();
		return view;
	}
	
	/**
	 * Fails at attach time with ClassCastException if the host does not implement
	 * IBtnCallListener, so later changeIsAdd calls cannot hit a wrong type.
	 */
	@SuppressWarnings("deprecation")
	@Override  
	    public void onAttach(Activity activity)  
	    {  
	    	
		 try {  
             mbtnListener = (IBtnCallListener) activity;  
         } catch (Exception e) {  
             throw new ClassCastException(activity.toString() 
                     + "must implement mbtnListener");  
         }  
	        super.onAttach(activity);  
	    }  
	/**
	 * Lets the host push a follow change made elsewhere: updates the cached circle flag when one
	 * is loaded, and swaps the icon (delete_circle when followed, add_circle_p when not).
	 */
	public void changeAdd(boolean isAdd){
		if(isAdd){
			if(mCircle!=null){
				mCircle.is_focused ="1";
			}
			mIVAddOrDelete.setImageResource(R.drawable.delete_circle);
		}else{
			if(mCircle!=null){
				mCircle.is_focused ="0";
			}
			mIVAddOrDelete.setImageResource(R.drawable.add_circle_p);
		}
	}
	private void initViews() {
		mPullRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		mListViewCard = (ListView) view.findViewById(R.id.mListViewCard);
		notData = (RelativeLayout) view.findViewById(R.id.include_nodate);

		// The circle cover, title, follow icon and pinned rows all live in this header, so
		// removing it hides all of them.
		headerView = inflater.inflate(R.layout.card_header, null);

		mIVCirclePic = (ImageView) headerView.findViewById(R.id.mIVCirclePic);
		mIVAddOrDelete = (ImageView) headerView
				.findViewById(R.id.mIVAddOrDelete);
		mTVCircleTitle = (TextView) headerView
				.findViewById(R.id.mTVCircleTitle);
		mTVCardTitle_1 = (TextView) headerView.findViewById(R.id.mTVCardTitle_1);
		mTVCardTitle_2 = (TextView) headerView.findViewById(R.id.mTVCardTitle_2);
		mTVCardTitle_3 = (TextView) headerView.findViewById(R.id.mTVCardTitle_3);
		ll_zhiding = (LinearLayout) headerView.findViewById(R.id.ll_zhiding);
		ll_1 = (LinearLayout) headerView.findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) headerView.findViewById(R.id.ll_2);
		ll_3 = (LinearLayout) headerView.findViewById(R.id.ll_3);
		zd_line_1 = headerView.findViewById(R.id.zd_line_1);
		zd_line_2 = headerView.findViewById(R.id.zd_line_2);
		rl_image = (RelativeLayout) view.findViewById(R.id.rl_image);
		mListViewCard.addHeaderView(headerView);

	}

	private void initData() {
		mCardsNormal = new ArrayList<Card>();
		mDsShareUtils = new DsShareUtils(mContext);
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo",
				UserInfo.class);
		mBitmapUtils = new BitmapUtils(mContext);
		http = new DsHttpUtils(mContext);
		mCardAdapter = new CardAdapter(mContext, mCardsNormal);
		mListViewCard.setAdapter(mCardAdapter);
		// Starts page 1 of the "latest" list; currentPage is still 1 here.
		getCardList(currentPage + "", pageSize + "", "latest",mCircle_id);
	}

	private void registerListener() {
		// The empty view doubles as a retry button, reloading the current page only when the
		// network is up.
		notData.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DSDeviceUtil.isNetworkAvailable(mContext)) {
					getCardList(currentPage + "", pageSize + "", "latest",mCircle_id);
				} else {
					Toast.makeText(mContext, "请检查网络设置", 3000).show();
				}
			}
		});
		// The user is re-read from storage on each tap, so a login made elsewhere counts; with no
		// user, login is started under TOGUANZHU and the toggle resumes in onActivityResult.
		mIVAddOrDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mUserInfo= mDsShareUtils.getEntryForShare("Userinfo",
						UserInfo.class);
				if(mUserInfo==null){
					startActivityForResult(
							new Intent(mContext, LoginActivity.class)
									.putExtra("loginType", "addCircle"),
							TOGUANZHU);
					
					return ;
					
				}
				// Before the first list reply, or after it failed, there is no circle to toggle.
				if (mQueryResult == null || mQueryResult.getmCircle() == null) {
					return;
				}
				// A flag of 1 sends an unfollow and any other number sends a follow.
				if (Integer.valueOf(mQueryResult.getmCircle().is_focused) == 1) {
					circleFocusOrNot(false,
							mQueryResult.getmCircle().circle_id);
				} else {
					circleFocusOrNot(true,
							mQueryResult.getmCircle().circle_id);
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header view, so card i sits at list position i + 1.
				if (position < 1) {
					return;
				}
				Card mCard = mCardsNormal.get(position - 1);
				DsLogUtil.e("sss", "new" + mCard.toString());
				startActivity(new Intent(mContext, CardDetailActivity.class)
						.putExtra("post_id", mCardsNormal.get(position - 1).post_id)
						.putExtra("mCircle_id", mCircle_id).putExtra("isHasCircle", false));
			}
		});
	}

	/**
	 * Sends a GET to "circle/focus/<id>" when focus is true, else "circle/notfocus/<id>"; for id
	 * "7" and focus true the URL ends in "circle/focus/7".
	 */
	private void circleFocusOrNot(boolean focus, String id) {
		RequestParams params = new RequestParams();
		params.addHeader("sesstoken", AppConstant.TOKEN);
		if (focus) {
			url = "circle/focus";
		} else {
			url = "circle/notfocus";
		}
		url = "https://api.sample-app.example/"+url + "/" + id;
		url.trim();
		DsLogUtil.e("info", "url---" + url);
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						DsLogUtil.e("info", "onFailure---");

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// "circle/notfocus" does not contain "circle/focus", so the first test
						// matches only follow requests; only an HTTP success reaches here, and the
						// reply body is not read.
						if (url.contains("circle/focus")) {
							mbtnListener.changeIsAdd(true);
							mCircle.is_focused = "1";
							mIVAddOrDelete
									.setImageResource(R.drawable.delete_circle);
						} else if (url.contains("circle/notfocus")) {
							mbtnListener.changeIsAdd(false);
							mCircle.is_focused = "0";
							mIVAddOrDelete
									.setImageResource(R.drawable.add_circle_p);
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches re-read the stored user first, since the login screen may have just saved
		// one.
		if (requestCode == TOCOMMENGT) {

			mUserInfo = mDsShareUtils.getEntryForShare("Userinfo",
					UserInfo.class);
			// A result of 50005 from login opens comments for the card saved in toLogin.
			if (resultCode == 50005) {
				startActivity(new Intent(mContext,
						CommentActivity.class).putExtra("mCard", mCard));
			}

		}else if(requestCode == TOGUANZHU){
			  mUserInfo=mDsShareUtils.getEntryForShare("Userinfo",UserInfo.class);

			// Toggles follow from the cached flag: "1" unfollows, "0" follows, any other number
			// does nothing.
			if(resultCode == 50005 && mCircle != null){
				if (Integer.valueOf(mCircle.is_focused) == 1) {
					circleFocusOrNot(false,mCircle.circle_id);
				} else if (Integer.valueOf(mCircle.is_focused) == 0) {
					circleFocusOrNot(true,mCircle.circle_id);
				}
			
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void toComment(Card mCard) {
		this.mCard = mCard;
		startActivity(new Intent(mContext, CommentActivity.class).putExtra(
				"mCard", mCard));
	}

	@Override
	public void toLogin(Card mCard) {
		this.mCard = mCard;
		startActivityForResult(
				new Intent(mContext, LoginActivity.class).putExtra(
						"loginType", "addCircle"), TOCOMMENGT);
	}

	/**
	 * A page count that divides evenly suggests more pages: with 20 cards and pageSize 10, page 3
	 * is requested; with 15 the list is reported complete. An empty list (0 % 10 == 0) also
	 * requests the next page.
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		 if (mCardsNormal.size() % pageSize == 0) {
			currentPage++;
			getCardList(currentPage + "", pageSize + "", "latest",mCircle_id);
		} else {
			Toast.makeText(mContext, "已经加载完毕", 3000).show();
			mPullRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Clears the list and redraws at once, so it stays empty until the page 1 reply arrives.
		currentPage = 1;
		mCardsNormal.clear();
		mCardAdapter.notifyDataSetChanged();
		getCardList(currentPage + "", pageSize + "", "latest",mCircle_id);
	}

	/**
	 * Page size sent to the server; onFooterLoad's divisibility test relies on this same value.
	 */
	private int pageSize = 10;
	private int currentPage = 1;

	private View notData;

	/**
	 * The circle_id body parameter comes from the mCircle_id field, not from the circle_id
	 * argument; the session token header is added only when a stored user exists.
	 */
	private void getCardList(String page, String pagesize, final String type,
			String circle_id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("page", page);
		params.addBodyParameter("pagesize", pagesize);
		params.addBodyParameter("type", type);
		params.addBodyParameter("circle_id", mCircle_id);
		mUserInfo=mDsShareUtils.getEntryForShare("Userinfo",UserInfo.class);

		if(mUserInfo!=null){
			params.addHeader("sesstoken", mUserInfo.sesstoken);
		}
		DsLogUtil.e("info", "https://api.sample-app.example/post/index");
		http.send(HttpRequest.HttpMethod.POST, "https://api.sample-app.example/post/index",
				params, new RequestCallBack<String>() {
					
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						LogUtils.e("onLoading---");
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("onSuccess---" + responseInfo.result);
						// Page 1 (first load, refresh or retry) makes the list visible again and
						// replaces its contents; later pages append and finish the footer
						// indicator.
						if (currentPage == 1) {
							mListViewCard.setVisibility(View.VISIBLE);
							notData.setVisibility(View.GONE);
							mCardsNormal.clear();
							// Only the first reply is fully parsed; after mQueryResult exists,
							// page 1 replies go through addCard, so the header's circle and pinned
							// posts keep their first values.
							if (mQueryResult == null) {
								mQueryResult = parseCard(responseInfo.result);
								if (mQueryResult != null&&mQueryResult.getmCircle()!=null) {
									// Cover, name and follow icon are each set only when the reply
									// field is non-empty, so missing fields leave the header's
									// layout defaults.
									if(StringUtils.isNullOrEmpty(mQueryResult.getmCircle().cover)){
									
									}else{
										mBitmapUtils.display(mIVCirclePic,
												mQueryResult.getmCircle().cover);
									}
								if(StringUtils.isNullOrEmpty(mQueryResult.getmCircle().name)){
									
								}else{
									mTVCircleTitle.setText(mQueryResult
											.getmCircle().name);
								}
								
								if(StringUtils.isNullOrEmpty(	mQueryResult
										.getmCircle().is_focused)){
									
								}else{
									if (Integer.valueOf(mQueryResult
											.getmCircle().is_focused) == 1) {
										mIVAddOrDelete
												.setImageResource(R.drawable.delete_circle);
									} else {
										mIVAddOrDelete
												.setImageResource(R.drawable.add_circle_p);
									}
								}
								
									// Keeps the circle for the follow toggle; parseCard has
									// already stored the same object here.
									mCircle = mQueryResult.getmCircle();
								}
								// Pinned rows show only for a non-empty top_posts list; otherwise
								// the whole pinned block is hidden.
								if (mQueryResult != null
										&& mQueryResult.getTopCards() != null
										&& mQueryResult.getTopCards().size() != 0) {
									ll_zhiding.setVisibility(View.VISIBLE);
									fillHeaderData(mQueryResult);

								} else {
									ll_zhiding.setVisibility(View.GONE);
								}
								

								if (mQueryResult != null
										&& mQueryResult.getList() != null
										&& mQueryResult.getList().size() != 0) {
									mCardsNormal.addAll(mQueryResult.getList());
									mCardAdapter.notifyDataSetChanged();

								}
							} else {
								addCard(responseInfo.result);
								mCardAdapter.notifyDataSetChanged();
							}
							mPullRefreshView.onHeaderRefreshFinish();
						} else {
							addCard(responseInfo.result);
							mCardAdapter.notifyDataSetChanged();
							mPullRefreshView.onFooterLoadFinish();
						}

						if (mQueryResult != null && mQueryResult.getList() != null
								&& mQueryResult.getTopCards() != null) {
							DsLogUtil.e(
									"info",
									mQueryResult.getList().size() + "\\mCircle--"
											+ mQueryResult.getTopCards().size());
						}

					}

					@Override
					public void onStart() {
						DsLogUtil.e("info", "onStart");
						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DsLogUtil.e("info", "onFailure");
						// On page 1, a failure replaces the list with the empty view; a later page
						// undoes onFooterLoad's increment, so the next load asks for it again. Both
						// finish calls run, so whichever indicator is showing stops.
						if (currentPage == 1) {
							mListViewCard.setVisibility(View.GONE);
							notData.setVisibility(View.VISIBLE);
						} else {
							currentPage--;
						}

						mPullRefreshView.onHeaderRefreshFinish();
						mPullRefreshView.onFooterLoadFinish();
					}
				});
	}

	/**
	 * Parses data.posts and copies each card's author JSON fields onto the card itself. Both
	 * appends come after the loop, so a parse error on any card, or a null list in mQueryResult,
	 * leaves both lists unchanged and only prints the stack trace.
	 */
	private void addCard(final String json) {
		JSONObject jsonObject;
		List<String> list = new ArrayList<String>();
		list.add("data");
		List<Card> mCard1s;
		try {
			mCard1s = JsonUtils.getBeanList(json, list, "posts", Card.class);
			for (int i = 0; i < mCard1s.size(); i++) {
				jsonObject = new JSONObject(mCard1s.get(i).author);
				mCard1s.get(i).user_id = jsonObject.optString("user_id");
				mCard1s.get(i).name = jsonObject.optString("name");
				mCard1s.get(i).gender = jsonObject.optString("gender");
				mCard1s.get(i).role = jsonObject.optString("role");
				mCard1s.get(i).location = jsonObject.optString("location");
				mCard1s.get(i).avatar = jsonObject.optString("avatar");
			}
			// A full page of 10 shows no toast; 7 cards or 0 cards show "数据加载完毕".
			if(mCard1s.size()!=0&&mCard1s.size()%10==0){
				
			}else{
				Toast.makeText(mContext, "数据加载完毕", 3000).show();
			}
			// Appends to both mQueryResult's list and the adapter's list, so the two stay in step.
			mQueryResult.getList().addAll(mCard1s);
			mCardsNormal.addAll(mCard1s);

		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < mCardsNormal.size(); i++) {
			DsLogUtil.e("info", mCardsNormal.get(i).toString());
		}

	}

	/**
	 * Builds a result from the data object: the circle from data.circle, the posts from data.posts
	 * and the pinned posts from data.top_posts, each card getting its author fields flattened as
	 * in addCard. The circle is parsed in its own try, so a bad circle still lets posts load;
	 * posts and pinned posts share one try, so a failure in posts leaves both lists unset (null).
	 */
	private QueryResult<Card> parseCard(final String json) {
		QueryResult<Card> mResult = new QueryResult<Card>();
		JSONObject jsonObject;
		List<String> list = new ArrayList<String>();
		List<Card> mCards = new ArrayList<Card>();
		list.add("data");
		List<String> circleKeys = new ArrayList<String>();
		circleKeys.add("data");
		circleKeys.add("circle");
		try {
			// Also stores the circle in the mCircle field as a side effect.
			mCircle = JsonUtils.getBean(json, circleKeys, "", Circle.class);
			mResult.setmCircle(mCircle);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			mCards = JsonUtils.getBeanList(json, list, "posts", Card.class);
			for (int i = 0; i < mCards.size(); i++) {
				jsonObject = new JSONObject(mCards.get(i).author);
				mCards.get(i).user_id = jsonObject.optString("user_id");
				mCards.get(i).name = jsonObject.optString("name");
				mCards.get(i).gender = jsonObject.optString("gender");
				mCards.get(i).role = jsonObject.optString("role");
				mCards.get(i).location = jsonObject.optString("location");
				mCards.get(i).avatar = jsonObject.optString("avatar");
			}
			mResult.setList(mCards);
			mCards = JsonUtils.getBeanList(json, list, "top_posts", Card.class);
			for (int i = 0; i < mCards.size(); i++) {
				jsonObject = new JSONObject(mCards.get(i).author);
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
		DsLogUtil.e("info", "circle---" + mResult.getmCircle());
		// mCards now holds the pinned posts, so only those are logged.
		for (int i = 0; i < mCards.size(); i++) {
			DsLogUtil.e("info", mCards.get(i).toString());
		}
		return mResult;

	}

	private void fillHeaderData(QueryResult<Card> mQueryResult) {

		if (mQueryResult != null && mQueryResult.getTopCards() != null
				&& mQueryResult.getTopCards().size() != 0) {
			if (mQueryResult.getTopCards().size() == 3) {
				ll_1.setVisibility(View.VISIBLE);
				ll_2.setVisibility(View.VISIBLE);
				ll_3.setVisibility(View.VISIBLE);
				zd_line_1.setVisibility(View.VISIBLE);
				zd_line_2.setVisibility(View.VISIBLE);
				mTVCardTitle_1.setText(mQueryResult.getTopCards().get(0).title);
				mTVCardTitle_2.setText(mQueryResult.getTopCards().get(1).title);
				mTVCardTitle_3.setText(mQueryResult.getTopCards().get(2).title);

			} else if (mQueryResult.getTopCards().size() == 2) {
				ll_1.setVisibility(View.VISIBLE);
				ll_2.setVisibility(View.VISIBLE);
				ll_3.setVisibility(View.GONE);
				zd_line_1.setVisibility(View.VISIBLE);

				zd_line_2.setVisibility(View.GONE);
				mTVCardTitle_1.setText(mQueryResult.getTopCards().get(0).title);
				mTVCardTitle_2.setText(mQueryResult.getTopCards().get(1).title);
			} else if (mQueryResult.getTopCards().size() == 1) {
				ll_1.setVisibility(View.VISIBLE);
				ll_2.setVisibility(View.GONE);
				ll_3.setVisibility(View.GONE);
				zd_line_1.setVisibility(View.GONE);

				zd_line_2.setVisibility(View.GONE);
				mTVCardTitle_1.setText(mQueryResult.getTopCards().get(0).title);
			} else {
				mListViewCard.removeHeaderView(headerView);
			}

		} else {
			mListViewCard.removeHeaderView(headerView);
		}
	}

	/**
	 * Each pinned row opens the detail screen for the pinned post at the same index, which
	 * fillHeaderData made visible only when that post exists.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_1:
				startActivity(new Intent(mContext, CardDetailActivity.class)
						.putExtra("post_id",
								mQueryResult.getTopCards().get(0).post_id)
						.putExtra("mCircle_id", mCircle_id));
				break;
			case R.id.ll_2:

				startActivity(new Intent(mContext, CardDetailActivity.class)
						.putExtra("post_id",
								mQueryResult.getTopCards().get(1).post_id)
						.putExtra("mCircle_id", mCircle_id));
				break;
			case R.id.ll_3:
				startActivity(new Intent(mContext, CardDetailActivity.class)
						.putExtra("post_id",
								mQueryResult.getTopCards().get(2).post_id)
						.putExtra("mCircle_id", mCircle_id));
				break;
			default:
				break;
			}

		}
	};
}
