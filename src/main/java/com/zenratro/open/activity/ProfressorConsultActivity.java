/*
 * Lets the user write a consultation to one chat user, with a title, a content field that takes
 * emoticons, and an anonymity toggle, and keeps an unsent draft in shared storage under "consult".
 * onCreate finds the views, restores any draft and opens the chat conversation, builds four
 * emoticon grid pages, then wires the listeners. The flags mIsFaceShow and isTitle, together with
 * setMargin, decide whether the emoticon panel or the soft keyboard shows and how much bottom room
 * the content field keeps. Sending checks the input in isNotFit, posts the form, and on success
 * clears the draft, sends chat text messages through sendText and sendSms, and closes. Leaving
 * with text asks whether to save the draft, drop it or stay.
 */
package com.zenratro.open.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.adapter.FaceAdapter;
import com.zenratro.open.adapter.FacePageAdeapter;
import com.zenratro.open.data.HxUser;
import com.zenratro.open.data.NewCard;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.main.ZenraTroApplication;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsLogUtil;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.LoginUtils;
import com.zenratro.open.utils.StringUtils;
import com.zenratro.open.utils.Utils;
import com.zenratro.open.view.CirclePageIndicator;
import com.zenratro.open.view.PhotoDialog;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ProfressorConsultActivity extends BaseActivity{

	private ViewPager mFaceViewPager;
	/**
	 * Index of the emoticon page now selected. onPageSelected updates it, and handleBiaoQing reads
	 * it so a grid position is looked up on the right page.
	 */
	private int mEmotionPage = 0 ;
	/**
	 * True while the emoticon panel is meant to be open. Message 1200 sets it only after a 100 ms
	 * delay, so for that short time the panel is still hidden.
	 */
	private boolean mIsFaceShow = false ;
	/**
	 * True once the title field gains focus, which blocks emoticon insertion. Any touch, click or
	 * long click on the content field sets it back to false.
	 */
	private boolean isTitle;
	public ArrayList<String> selectPics = new ArrayList<String>();
	private EditText et_title,et_content;
	private TextView mTVtitle,mTVSend,mTextViewLength;
	private CirclePageIndicator indicator ;
	private String mChatId ;
	private String mChatName ;
	/**
	 * Set by the request's onStart and cleared on success or failure, so a second tap on send is
	 * ignored while a request is in flight.
	 */
	private boolean isRunning = false ;
	private RelativeLayout mRelativeLayoutLengh;
	private DsHttpUtils mDsHttpUtils ;
	private DsShareUtils mDsShareUtils;
	private NewCard mNewCard ;
	private EMConversation conversation;
	private UserInfo mUserInfo ; 
	private List<String> mFaceMapKeys ;
	private ImageView iv_jianpan,iv_yincang,iv_back ;
	private Dialog  mProcessDialog;
	private InputMethodManager mInputMethodManager;
	private PhotoDialog saveDialog ;
	/**
	 * Runs UI steps posted by the listeners: 1200 shows the emoticon panel, 1201 opens the
	 * keyboard on the title, 1202 hides the keyboard for both fields, 1204 hides the keyboard and
	 * shows the panel, and 1205 closes the screen.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1200:
				mFaceRoot.setVisibility(View.VISIBLE);
				mIsFaceShow = true ;
				break;
			case 1201:
				StringUtils.openKeybord(et_title, ProfressorConsultActivity.this);
				break;
			case 1202:
				hideInput(mContext, et_content);
				hideInput(mContext, et_title);
				break;
			case 1204:
				StringUtils.hideSoftKeyBoard(ProfressorConsultActivity.this);
				mFaceRoot.setVisibility(View.VISIBLE);
				break;
			case 1205:
				finish();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Container of the emoticon pager. initFacePage hides it, and the listeners switch it between
	 * VISIBLE and GONE.
	 */
	private LinearLayout mFaceRoot ;
	/**
	 * Anonymity toggle, flipped by the mImageViewSnm icon and sent as "anm" with "1" or "0".
	 */
	protected boolean mIsSnm = false;
	private Context mContext;
	private ImageView mImageViewSnm;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profressor_consult);
		mContext = this ;
		// initViews has to run first, because initData writes into the views it finds, and
		// registerListener comes last, once the fields and the face panel exist.
		initViews();
		initData();
		initFacePage();
		registerListener();
	}

	/**
	 * 禁止键盘自动弹出
	 */
	private void cancelKeyboard(){
		// ADJUST_RESIZE shrinks the window when the keyboard opens, so the bottom-anchored
		// controls stay in view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | 
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	private void initViews() {
		mFaceViewPager = (ViewPager) findViewById(R.id.face_pager);
		indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		et_content = (EditText)findViewById(R.id.et_content);
		et_title = (EditText)findViewById(R.id.et_title);
		mTVSend = (TextView)findViewById(R.id.mTVSend);
		mTextViewLength = (TextView)findViewById(R.id.mTextViewLength);
		iv_jianpan = (ImageView)findViewById(R.id.iv_jianpan);
		mTVtitle = (TextView)findViewById(R.id.mTVtitle);
		iv_yincang = (ImageView)findViewById(R.id.iv_yincang);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		mFaceRoot = (LinearLayout)findViewById(R.id.face_ll);
		mImageViewSnm = (ImageView)findViewById(R.id.mImageViewSnm);
		cancelKeyboard();

	}

	private void initData() {
		// mChatId serves as the conversation id, as the request's user_id and as the receiver of
		// the first message sent after success.
		mChatId = getIntent().getStringExtra("mChatId");
		mChatName = getIntent().getStringExtra("mChatName");
		mTVtitle.setText(mChatName);
		mDsHttpUtils = new DsHttpUtils(this);
		mDsShareUtils = new DsShareUtils(mContext);
		// Null when no draft was saved or the last one was dropped, because the discard button
		// stores null under the same key.
		mNewCard = mDsShareUtils.getEntryForShare("consult", NewCard.class);
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
		if(mNewCard == null){
			selectPics.add("");
		}else{
			// A restored draft gives the content field the same 180px-dimen bottom margin that
			// typed text gets while the panel is hidden, and the counter shows the draft's length.
			setMargin((int) getResources().getDimension(R.dimen.dd_dimen_180px));
			et_title.setText(mNewCard.title);
			et_content.setText(StringUtils.addStringLight(mContext, mNewCard.content));
			mTextViewLength.setText("" + mNewCard.content.length());
			selectPics.add("");
		}
		HxUser hxUser = null;
		// If fetching the conversation throws, conversation stays null and a login with the stored
		// easemob JSON starts instead. sendSms adds messages to the consulted user to this
		// conversation when it was had.
		try {
			// 获取此会话
			conversation = EMChatManager.getInstance().getConversationByType(mChatId, EMConversation.EMConversationType.Chat);
		} catch (Exception e) {
			try {
				hxUser = JsonUtils.getBean(mUserInfo.easemob, null, null, HxUser.class);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (hxUser != null) {
				LoginUtils.loginHx(hxUser, mUserInfo, this);
			}
			e.printStackTrace();
			e.printStackTrace();
		}
		// The face map keys are copied into a list in the key set's iteration order, so that
		// handleBiaoQing can pick a key from a page and a position.
		Set<String> keySet = ZenraTroApplication.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>() ;
		mFaceMapKeys.addAll(keySet);
		mInputMethodManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void hideInput(Context context, View view){
		InputMethodManager inputMethodManager =  (InputMethodManager)context.getSystemService( Context.INPUT_METHOD_SERVICE);  
		// Hides whichever keyboard is attached to the view's window. The flag 0 puts no condition
		// on hiding.
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
	}

	private void registerListener() {
		mTVSend.setOnClickListener(mOnClickListener);
		iv_jianpan.setOnClickListener(mOnClickListener);
		iv_yincang.setOnClickListener(mOnClickListener);
		iv_back.setOnClickListener(mOnClickListener);
		mImageViewSnm.setOnClickListener(mOnClickListener);
		et_title.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Warns only when the title is exactly 30 characters long. This watcher does not
				// cut longer text itself.
				if(s.length() == 30){
					Toast.makeText(mContext, "标题不能超过30个字符！", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		et_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus on the title closes the emoticon panel, resets the panel icon, marks title
				// mode, and posts 1201 so the keyboard opens on the title.
				if(hasFocus){
					if(mFaceRoot.getVisibility() == View.VISIBLE){
						mFaceRoot.setVisibility(View.GONE);
					}
					iv_jianpan.setImageResource(R.drawable.biaoqing_selecter);
					isTitle = true ;
					mIsFaceShow = false ;
					mHandler.sendEmptyMessage(1201);
				}
			}
		});
		et_content.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// If the panel was open, touching the content keeps it open: 1204 hides the
				// keyboard and shows the panel, and the icon switches to the keyboard image.
				// Otherwise the panel closes and the keyboard opens. Returning false lets the
				// EditText still handle the touch.
				if(mIsFaceShow){
					mIsFaceShow = true ;
					isTitle = false ;
					iv_jianpan.setImageResource(R.drawable.jiangpangtubiao);
					mHandler.sendEmptyMessage(1204);
				}else{
					mIsFaceShow = false ;
					isTitle = false ;
					iv_jianpan.setImageResource(R.drawable.biaoqing_selecter);
					mFaceRoot.setVisibility(View.GONE);
					StringUtils.openKeybord(et_content, ProfressorConsultActivity.this);
				}
				return false;
			}
		});
		et_content.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {}
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
			public void afterTextChanged(Editable s) {
				// Sets the bottom margin from the text and the panel. Empty text gives 0. With the
				// panel open it uses the 557px dimen, otherwise the 180px dimen. For example,
				// typing the first character with the panel hidden moves the margin from 0 to
				// 180px, and the counter shows 1.
				if(s.toString().length() == 0){
					setMargin(0);
				}else{
					if(mIsFaceShow){
						setMargin((int) getResources().getDimension(R.dimen.dd_dimen_557px));
					}else{
						setMargin((int) getResources().getDimension(R.dimen.dd_dimen_180px));
					}
				}
				mTextViewLength.setText(""+s.toString().length());
			}
		});
		et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		// Click and long click repeat the touch rule, so the panel and the keyboard stay
		// consistent however the field is reached.
		et_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mIsFaceShow){
					mIsFaceShow = true ;
					isTitle = false ;
					iv_jianpan.setImageResource(R.drawable.jiangpangtubiao);
					mHandler.sendEmptyMessage(1204);
				}else{
					mIsFaceShow = false ;
					isTitle = false ;
					iv_jianpan.setImageResource(R.drawable.biaoqing_selecter);
					mFaceRoot.setVisibility(View.GONE);
					StringUtils.openKeybord(et_content, ProfressorConsultActivity.this);
				}
			}
		});
		et_content.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(mIsFaceShow){
					mIsFaceShow = true ;
					isTitle = false ;
					iv_jianpan.setImageResource(R.drawable.jiangpangtubiao);
					mHandler.sendEmptyMessage(1204);
				}else{
					mIsFaceShow = false ;
					isTitle = false ;
					iv_jianpan.setImageResource(R.drawable.biaoqing_selecter);
					mFaceRoot.setVisibility(View.GONE);
					StringUtils.openKeybord(et_content, ProfressorConsultActivity.this);
				}
				return false;
			}
		});
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				// With nothing but whitespace typed, the screen closes at once. Otherwise the
				// keyboard is hidden and the save dialog opens, and it is created once and then
				// reused.
				if(isEmpty()){
					hideInput(mContext, et_content);
					hideInput(mContext, et_title);
					mHandler.sendEmptyMessage(1205);
				}else{
					mInputMethodManager.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
					if(saveDialog == null){
						saveDialog = new PhotoDialog(mContext, mSaveDialogListener , 3);
						saveDialog.show();
					}else{
						saveDialog.show();
					}
				}
				break;
			case R.id.mImageViewSnm:
				if(mIsSnm){
					mIsSnm = false ;
					mImageViewSnm.setImageResource(R.drawable.check_question);
				}else{
					mImageViewSnm.setImageResource(R.drawable.checked_question);
					mIsSnm = true ;
				}
				break;
			case R.id.mTVSend:
				// Both keyboards are hidden before validation, so the toasts from isNotFit and the
				// progress dialog are not covered.
				if(!isRunning){
					hideInput(mContext, et_content);
					hideInput(mContext, et_title);
					pubNewCard();
				}
				break;
			case R.id.iv_jianpan:
				// Toggles between the emoticon panel and the keyboard for the content field.
				// Emoticons are refused in title mode.
				if(isTitle){
					Toast.makeText(mContext, "标题不能添加表情", Toast.LENGTH_SHORT).show();
				}else{
					if(mIsFaceShow){
						iv_jianpan.setImageResource(R.drawable.biaoqing_selecter);
						StringUtils.openKeybord(et_content, ProfressorConsultActivity.this);
						mFaceRoot.setVisibility(View.GONE);
						mIsFaceShow = false ;
						if(et_content.getText().toString().length()>0){
							setMargin((int) getResources().getDimension(R.dimen.dd_dimen_180px));
						}
					}else{
						// Opening the panel hides the keyboard first and moves to the first
						// emoticon page. The panel itself is shown 100 ms later through message
						// 1200, once the keyboard is gone.
						mInputMethodManager.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
						mFaceViewPager.setCurrentItem(0);
						iv_jianpan.setImageResource(R.drawable.jianpanselecter);
						DsLogUtil.e("length1", (int) getResources().getDimension(R.dimen.dd_dimen_80px) + "+");
						DsLogUtil.e("length", "" + mFaceRoot.getHeight());
						if(et_content.getText().toString().length()>0){
							setMargin((int) getResources().getDimension(R.dimen.dd_dimen_557px));
						}
						mHandler.sendEmptyMessageDelayed(1200, 100);
					}
				}
				break;
			case R.id.iv_yincang:
				// Closes both the keyboard and the panel. The content field keeps room for the
				// bottom bar only if it has text.
				mInputMethodManager.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				mInputMethodManager.hideSoftInputFromWindow(et_title.getWindowToken(), 0);
				mIsFaceShow = false ;
				iv_jianpan.setImageResource(R.drawable.biaoqing_selecter);
				mFaceRoot.setVisibility(View.GONE);
				if(StringUtils.isNullOrEmpty(et_content.getText().toString())){
					setMargin(0);
				}else{
					setMargin((int) getResources().getDimension(R.dimen.dd_dimen_180px));
				}				
				break;
			default:
				break;
			}
		}
	};



	// 弹出框监听
	View.OnClickListener mSaveDialogListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// Saving stores the current title and content, which initData reads back the next time
			// the screen opens.
			case R.id.mBtnPhoto:// 保存草稿并退出
				saveNewCard();
				hideInput(mContext, et_content);
				hideInput(mContext, et_title);
				saveDialog.dismiss();
				finish();
				break;
			case R.id.mBtnCarmera:// 丢弃草稿并退出
				mDsShareUtils.setShareForEntry("consult", null);
				hideInput(mContext, et_content);
				hideInput(mContext, et_title);
				saveDialog.dismiss();
				finish();
				break;
			case R.id.mBtnCancel:
				hideInput(mContext, et_content);
				hideInput(mContext, et_title);
				saveDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a fresh NewCard from the current text (the local variable hides the field) and stores
	 * it under "consult", overwriting any earlier draft.
	 */
	private void saveNewCard() {
		NewCard mNewCard = new NewCard();
		String title = et_title.getText().toString();
		String content = et_content.getText().toString();
		mNewCard.title = title ;
		mNewCard.content = content ;
		mDsShareUtils.setShareForEntry("consult", mNewCard);
		StringUtils.closeInputSoftState(this);
		finish();
	}


	private void setMargin(int height) {
		// Starts from a copy of the field's current size and sets left and right margins to the
		// 20px dimen, the top margin to the 89px dimen and the bottom margin to the height given,
		// then applies the result as RelativeLayout params.
		ViewGroup.MarginLayoutParams  m = new ViewGroup.MarginLayoutParams(et_content.getLayoutParams());
		m.setMargins((int) getResources().getDimension(R.dimen.dd_dimen_20px),(int) getResources().getDimension(R.dimen.dd_dimen_89px),(int) getResources().getDimension(R.dimen.dd_dimen_20px), height);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(m);
		et_content.setLayoutParams(layoutParams);
	}


	private void initFacePage() {
		List<View> pages = new ArrayList<View>();
		// Four emoticon pages, and each grid gets its page index so FaceAdapter can show that
		// page's icons.
		for (int i = 0; i < 4; i++) {
			pages.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(pages);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mEmotionPage);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();
		mFaceRoot.setVisibility(View.GONE);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Tracks the selected page, because grid item clicks give only the position inside
				// their own page.
				mEmotionPage = position;
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private View.OnTouchListener forbidenScroll() { 
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes ACTION_MOVE so a grid never scrolls by itself. Down and up events pass
				// through, so taps still select an emoticon.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	private GridView getGridView(final int i) {
		GridView gv = new GridView(mContext);
		// Six columns with 23px spacing. The grid fills its pager page.
		gv.setNumColumns(6);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(23);
		gv.setVerticalSpacing(23);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(mContext, i));
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Inserts the emoticon chosen by its position plus the current page into the
				// content field, using the copied key list.
				StringUtils.handleBiaoQing(et_content, position, mEmotionPage, mContext, mFaceMapKeys);
			}
		});
		return gv;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Same rule as the back icon. With the save dialog shown the key is consumed, so the
		// dialog's buttons decide whether the page closes.
		case KeyEvent.KEYCODE_BACK:
			if(isEmpty()){
				StringUtils.closeInputSoftState(this);
				mHandler.sendEmptyMessage(1205);
			}else{
				mInputMethodManager.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				if(saveDialog == null){
					saveDialog = new PhotoDialog(mContext, mSaveDialogListener , 3);
					saveDialog.show();
				}else{
					saveDialog.show();
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isEmpty() {
		// Both fields are trimmed, so text that is only whitespace counts as empty, and leaving
		// then skips the save dialog.
		return StringUtils.isNullOrEmpty(et_title.getText().toString().trim()) && StringUtils.isNullOrEmpty(et_content.getText().toString().trim());
	}

	private boolean isNotFit() {
		// Checks run in order and only the first failure is toasted: empty title, then empty
		// content, then content under 100 characters counted untrimmed. A 99-character issue fails
		// and one of 100 characters passes. It returns true when the input must not be sent.
		boolean isNotFit = true ;
		if(StringUtils.isNullOrEmpty(et_title.getText().toString())){
			Toast.makeText(mContext, "标题不能为空", Toast.LENGTH_SHORT).show();
		}else if(StringUtils.isNullOrEmpty(et_content.getText().toString())){
			Toast.makeText(mContext, "咨询内容不能为空", Toast.LENGTH_SHORT).show();
		}else if(et_content.getText().toString().length() < 100){
			Toast.makeText(mContext, "咨询内容必须在100字以上", Toast.LENGTH_SHORT).show();
		}else{
			isNotFit = false ;
		}
		return isNotFit;
	}

	private RequestParams getConsultParams() {
		RequestParams params = new RequestParams();
		// Form body: the title, the content as "issue", mChatId as "user_id", and the anonymity
		// flag.
		params.addBodyParameter("title", et_title.getText().toString());
		params.addBodyParameter("issue", et_content.getText().toString());
		params.addBodyParameter("user_id", mChatId);
		if(mIsSnm){
			params.addBodyParameter("anm", "1");
		}else{
			params.addBodyParameter("anm", "0");
		}
		return params;
	}


	private void pubNewCard() {
		if(!isNotFit()){
			// The progress dialog appears in onStart and is dismissed and cleared on both success
			// and failure, so the next send creates a new one.
			mDsHttpUtils.send(HttpRequest.HttpMethod.POST, "https://api.consult-app.example/expert/consult/v2/commit", getConsultParams(), new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String msg) {
					Toast.makeText(mContext, "咨询发送失败", Toast.LENGTH_SHORT).show();
					mProcessDialog.dismiss();
					mProcessDialog = null;
					isRunning = false ;
				}
				@Override
				public void onStart() {
					super.onStart();
					isRunning = true ;
					if(mProcessDialog == null){
						mProcessDialog = Utils.showProcessDialog(mContext);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					mProcessDialog.dismiss();
					mProcessDialog = null;
					isRunning = false ;
					DsLogUtil.e("suc", responseInfo.result);
					// When isSuc rejects the response, nothing is shown and the page stays open
					// with the text kept. Otherwise the draft is cleared, the messages are sent
					// and the screen closes.
					if(mDsHttpUtils.isSuc(responseInfo.result)){
						mDsShareUtils.setShareForEntry("consult", null);
						Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
						// The consulted user gets the notice. The next two calls send the asker's
						// name and the expert's name to two fixed receipt ids.
						sendText("收到一条新咨询，小主请批阅", mChatId );
						sendText(mUserInfo.name+"咨询了"+mChatName , "209" );
						sendText(mUserInfo.name+"咨询了"+mChatName , "3060" );
						finish();
					}
				}
			});
		}
	}


	public void sendText(String content, String id) {
		// Empty content sends nothing. Other text is wrapped in a text message body and passed to
		// sendSms with the receiver id.
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			sendSms(message, id);
		}
	}

	private void sendSms(EMMessage message, String id) {
		// Reads the stored user again to attach the sender's avatar and name, the consulted name,
		// and a fixed is_consult attribute to every message.
		mDsShareUtils = new DsShareUtils(ProfressorConsultActivity.this);
		UserInfo mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
		message.setAttribute("from_avatar", mUserInfo.avatar);
		message.setAttribute("from_name", mUserInfo.name);
		message.setAttribute("to_name", mChatName);
		message.setAttribute("is_consult", 168);
		message.setReceipt(id);
		// A message to the consulted user is added to the local conversation before it is sent,
		// when that conversation could be had; the notices to the receipt ids are not.
		if (conversation != null && id.equals(mChatId)) {
			conversation.addMessage(message);
		}
		// Sending is asynchronous. The callback only logs the outcome, so a failed delivery does
		// not reach the user.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				LogUtils.e("onSuccess---suc");
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String error) {
				LogUtils.e("error---error");
			}
		});
		// Runs after each message, so a caller that started this screen for a result gets
		// RESULT_OK once a consultation went through.
		setResult(RESULT_OK);
	}

}
