/*
 * Shows three lists of cards, labelled all, new and JH, as pages of a NoScrollViewPager that is
 * switched by three tab buttons. A tap on a tab only moves the pager. The page-change listener
 * then restyles the newly selected tab and the one selected before it, which it tracks in
 * mSelectType, and passes the current follow flag to the fragment now shown. Fragments report that
 * flag back through changeIsAdd. Publishing a new card needs a stored user; without one, the login
 * screen opens for a result, and result code 50005 continues on to the publish screen.
 */
package com.zenratro.open.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.zenratro.open.R;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.fragment.CardAllFragment;
import com.zenratro.open.fragment.CardJHFragment;
import com.zenratro.open.fragment.CardNewFragment;
import com.zenratro.open.listener.IBtnCallListener;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.view.NoScrollViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题
 */
@ContentView(R.layout.activity_card_2)
public class CardChangeListActivity extends BaseActivity implements IBtnCallListener{

	/**
	 * Page indices. They must match the order in which the fragments are added to mDatas in
	 * initData: all, then new, then JH.
	 */
	public static final int NEW = 1;
	public static final int ALL = 0;
	public static final int JH = 2;
	private Context mContext;
	@ViewInject(R.id.vp_fragment)
	private NoScrollViewPager vp_fragment;
	@ViewInject(R.id.mIVBack)
	private Button mIVBack;
	@ViewInject(R.id.mBtnAll)
	private Button mBtnAll;
	@ViewInject(R.id.mBtnNew)
	private Button mBtnNew;
	@ViewInject(R.id.mBtnJH)
	private Button mBtnJH;
	
	private CardAllFragment mCardAllFragment;
	private CardNewFragment mCardNewFragment;
	private CardJHFragment mCardJHFragment;
	private List<Fragment> mDatas;
	private DsShareUtils mDsShareUtils;
	private UserInfo mUserInfo;
	private FragmentPagerAdapter mAdapter;
	public String mCircle_id;
	
	/**
	 * Records which tab is currently styled as selected, so onPageSelected knows which other
	 * button to set back to its unselected look.
	 */
	enum SelectType{
		ALLCARD,
		NEWCARD,
		JHCARD;
	}
	/**
	 * Starts as ALLCARD to match the first page set by initData.
	 */
	private SelectType mSelectType=SelectType.ALLCARD;
	/**
	 * 是否添加关注   
	 */
	private boolean isGUANZHU=false;
	/**
	 * Views must be injected before initData, which uses vp_fragment. The listener is registered
	 * after the adapter and the first page are set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mContext = this;
		initViews();
		initData();
		registListener();
	}

	private void initViews(){
		
	}
	private void initData() {
		// The user is read from shared storage under the key "Userinfo". It is null when no one is
		// logged in, and the publish action checks for this.
		mDsShareUtils = new DsShareUtils(mContext);
		mUserInfo = mDsShareUtils.getEntryForShare("Userinfo",
				UserInfo.class);
		  mDatas=new ArrayList<Fragment>();
		  mCardAllFragment = new CardAllFragment();
		  mCardNewFragment= new CardNewFragment();
		  mCardJHFragment = new CardJHFragment();
		  
		    // Null when the launching intent has no "mCircle_id" extra. Both publish paths then do
		    // nothing.
		    mCircle_id = getIntent().getStringExtra("mCircle_id");
		  
		  mDatas.add(mCardAllFragment);
		  mDatas.add(mCardNewFragment);
		  mDatas.add(mCardJHFragment);
		  
		  // getItem returns the instances held in the three fields, so the changeAdd calls in
		  // onPageSelected reach the same fragments that the adapter shows.
		  mAdapter=new FragmentPagerAdapter(getSupportFragmentManager()) {
			
			@Override
			public int getCount() {
				 return mDatas.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return mDatas.get(position);
			}
		};
		vp_fragment.setAdapter(mAdapter);
		// The page listener is not registered yet, so this first selection does not run
		// onPageSelected. The tab styles come from the layout, and mSelectType's default matches
		// them.
		vp_fragment.setCurrentItem(ALL);
	}
	
	private void registListener() {
		
		vp_fragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// A selected tab gets its plain drawable and the main colour, and only the
				// previously selected tab gets its "_p" drawable and white. For example, moving
				// from NEW to JH: JH gets card_right/main, NEW goes back to card_mid_p/white,
				// mSelectType becomes JHCARD, and the JH fragment receives isGUANZHU. If the same
				// page is chosen again, neither else-branch matches and only that tab is restyled.
				switch (position) {
				case ALL:
					mBtnAll.setBackgroundResource(R.drawable.card_left);
					mBtnAll.setTextColor(getResources().getColor(R.color.main));
					if(SelectType.NEWCARD==mSelectType){
						
						mBtnNew.setBackgroundResource(R.drawable.card_mid_p);
						mBtnNew.setTextColor(getResources().getColor(R.color.white));
					}else if(SelectType.JHCARD==mSelectType){
						mBtnJH.setBackgroundResource(R.drawable.card_right_p);
						mBtnJH.setTextColor(getResources().getColor(R.color.white));
					}
					mSelectType=SelectType.ALLCARD;
					mCardAllFragment.changeAdd(isGUANZHU);
					break;
				case NEW:
					mBtnNew.setBackgroundResource(R.drawable.card_mid);
					mBtnNew.setTextColor(getResources()
							.getColor(R.color.main));
					if(SelectType.ALLCARD==mSelectType){
						mBtnAll.setBackgroundResource(R.drawable.card_left_p);
						mBtnAll.setTextColor(getResources().getColor(R.color.white));
					}else if(SelectType.JHCARD==mSelectType){
						mBtnJH.setBackgroundResource(R.drawable.card_right_p);
						mBtnJH.setTextColor(getResources().getColor(R.color.white));
					}
					mSelectType=SelectType.NEWCARD;
					mCardNewFragment.changeAdd(isGUANZHU);
					break;
				case JH:
					mBtnJH.setBackgroundResource(R.drawable.card_right);
					mBtnJH.setTextColor(getResources()
							.getColor(R.color.main));
					if(SelectType.NEWCARD==mSelectType){
						mBtnNew.setBackgroundResource(R.drawable.card_mid_p);
						mBtnNew.setTextColor(getResources().getColor(R.color.white));
					}else if(SelectType.ALLCARD==mSelectType){
						mBtnAll.setBackgroundResource(R.drawable.card_left_p);
						mBtnAll.setTextColor(getResources().getColor(R.color.white));
					}
					mSelectType=SelectType.JHCARD;
					mCardJHFragment.changeAdd(isGUANZHU);
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	/**
	 * Tab taps only move the pager, and the restyling happens in onPageSelected. For mIVcardnew,
	 * the user is read again because a login may have happened since initData.
	 */
	@OnClick({ R.id.mBtnAll, R.id.mBtnNew, R.id.mBtnJH, R.id.mIVcardnew,
		R.id.mIVBack })
	public void testButtonClick(View v) {
		switch (v.getId()) {
		case R.id.mIVBack:
			finish();
			break;	
		case R.id.mBtnAll:
			vp_fragment.setCurrentItem(ALL);
			break;	
		case R.id.mBtnNew:
			vp_fragment.setCurrentItem(NEW);
			break;	
		case R.id.mBtnJH:
			vp_fragment.setCurrentItem(JH);
			break;	
		case R.id.mIVcardnew:
			mUserInfo = mDsShareUtils.getEntryForShare("Userinfo",
					UserInfo.class);
			if (mUserInfo != null) {
				if (mCircle_id != null)
					startActivity(new Intent(mContext,
							PubNewCardActivity.class)
						.putExtra("mCircle_id", mCircle_id));
			} else {
				startActivityForResult(new Intent(mContext,
						LoginActivity.class), 10001);
			}
			break;	
		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, not the request code 10001. Any returning activity that
		// sets 50005 reloads the user and opens the publish screen when a circle id is known.
		switch (resultCode) {
		case 50005:
			mUserInfo = mDsShareUtils.getEntryForShare("Userinfo",
					UserInfo.class);
			if (mCircle_id != null)
				startActivity(new Intent(mContext,
						PubNewCardActivity.class)
					.putExtra("mCircle_id", mCircle_id));
			break;
		}
	}

	private Fragment getPagerFragmentByPosition(int position) {
		if (position == ALL) {
			return new CardAllFragment();
		} else if (position == NEW) {
			return new CardNewFragment();
		} else if (position == JH) {
			return new CardJHFragment();
		}
		return null;

	}

	/**
	 * Called by the fragments. The stored flag is handed to whichever fragment is selected next.
	 */
	@Override
	public void changeIsAdd(boolean isAdd) {
		isGUANZHU=	isAdd;
	}

}
