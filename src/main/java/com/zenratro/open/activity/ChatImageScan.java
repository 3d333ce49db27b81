/*
 * Shows chat image messages from the intent extra "iamges" in a full-screen pager, starting at the
 * "position" extra. It builds two more pages than there are messages so the pager can loop:
 * onPageSelected moves from either extra edge page to the real page at the other end without
 * animation. A dot indicator row is built to match the pages but is kept hidden. Tapping any image
 * closes the screen.
 */
package com.zenratro.open.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenratro.open.R;
import com.zenratro.open.adapter.ChatImageScanAdapter;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.view.CtroSrollViewPager;
import com.easemob.chat.EMMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天图片查看
 */
@ContentView(R.layout.scanimage)
public class ChatImageScan extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Pager position after the edge-page adjustment in onPageSelected.
     */
    private int mSelectPosition;

    @ViewInject(R.id.mViewPagerVideo)
    private CtroSrollViewPager mViewPagerVideo;

    @ViewInject(R.id.mViewGroup)
    private LinearLayout mViewGroup;

    private ChatImageScanAdapter mViewPagerAdapter;

    private List<View> views;

    /**
     * Used directly as the pager position, where position 1 holds the first real page.
     */
    private int selectPostion;

    private List<ImageView> tips;

    /**
     * Overwritten by the intent list and may be null, in which case no pages are built.
     */
    private ArrayList<EMMessage> mShuffing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.customTagPrefix = "detail";
        LogUtils.allowI = false;
        ViewUtils.inject(this);
        initData(savedInstanceState);
    }

    private void initData(Bundle savedInstanceState) {

        views = new ArrayList<View>();
        tips = new ArrayList<ImageView>();
        mShuffing = new ArrayList<EMMessage>();
        selectPostion = getIntent().getIntExtra("position", 0);
        mShuffing = (ArrayList<EMMessage>) getIntent().getSerializableExtra("iamges");

        mViewPagerVideo.setOnPageChangeListener(this);
        addVedioToVP();

        mViewGroup.setVisibility(View.GONE);
    }

    /**
     * @return void
     * @Title: addVedioToVP
     * @Description: 为vp设置数据
     */
    private void addVedioToVP() {
        if (mShuffing!=null&&mShuffing.size()!=0)
        {
            // Builds size + 2 pages: with 3 messages there are 5 pages, and positions 0 and 4 are
            // the extra edge pages.
            for (int i = 0; i < mShuffing.size() + 2; i++) {
                View view_item = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.scan_item, null);

                ImageView mImage = (ImageView) view_item.findViewById(R.id.mIVVideo);
                mImage.setOnClickListener(mOnclckerItem);
                views.add(view_item);
            }
        }
        // One dot per page: dots 0 and last are hidden to match the edge pages, and dot 1 starts
        // selected.
        for (int i = 0; i < views.size(); i++) {
            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(32, 32);
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            tips.add(dot);
            if (i == 0) {
                dot.setVisibility(View.GONE);
            } else if (i == 1) {
                dot.setVisibility(View.VISIBLE);
                dot.setBackgroundResource(R.drawable.lunbo_p);
            } else if (i > 1 && i < views.size() - 1) {
                dot.setVisibility(View.VISIBLE);
                dot.setBackgroundResource(R.drawable.lunbo);
            } else {
                dot.setVisibility(View.GONE);
            }
            mViewGroup.addView(dot);
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(dot.getLayoutParams());
            int left = (int) getResources().getDimension(R.dimen.dd_dimen_8px);
            margin.setMargins(left, 0, 0, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
            // The second call replaces these params, so the one carrying the left margin from
            // dd_dimen_8px is the one kept.
            dot.setLayoutParams(params);
            dot.setLayoutParams(layoutParams);
        }
        mViewPagerAdapter = new ChatImageScanAdapter(this, mShuffing, views);
        mViewPagerAdapter.setDetail(false);
        mViewPagerVideo.setAdapter(mViewPagerAdapter);
        mViewPagerVideo.setCurrentItem(selectPostion);
        // With one message, swiping is turned off as well as the dots.
        if (mShuffing != null && mShuffing.size() == 1) {
            mViewGroup.setVisibility(View.GONE);
            mViewPagerVideo.setScrollable(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        int index = position;
        // With 3 messages, position 0 maps to 3 and position 4 maps to 1; positions 1 to 3 stay as
        // they are.
        if (position == 0) {
            index = mShuffing.size();
        } else if (position == mShuffing.size() + 1) {
            index = 1;
        }

        if (position != index) {
            mSelectPosition = index;
        } else {
            mSelectPosition = position;
        }
        // Jumping without smooth scroll hides the move from an edge page to its real page.
        mViewPagerVideo.setCurrentItem(mSelectPosition, false);
        setImageBackground(mSelectPosition);
    }

    /**
     * 设置视图点点点的背景
     */
    private void setImageBackground(int selectItems) {
        // Dot indices match pager positions, so the dot at the selected position is highlighted
        // and all the others are reset.
        for (int i = 0; i < tips.size(); i++) {
            if (i == selectItems) {
                tips.get(i).setBackgroundResource(R.drawable.lunbo_p);
            } else {
                tips.get(i).setBackgroundResource(R.drawable.lunbo);
            }
        }
    }

    /**
     * One listener is shared by every page's image, so a tap anywhere on an image closes the
     * viewer.
     */
    View.OnClickListener mOnclckerItem = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

}
