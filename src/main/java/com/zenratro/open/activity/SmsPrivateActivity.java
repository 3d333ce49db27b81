package com.zenratro.open.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.adapter.ActionListAdapter;
import com.zenratro.open.data.Tree;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.JsonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Event list screen with three sort tabs (distance, start time, price). Choosing a tab clears the
 * list and reloads it from the server in that order.
 */
@ContentView(R.layout.treeactivity)
public class SmsPrivateActivity extends BaseActivity {

    @ViewInject(R.id.mListViewAction)
    private ListView mListViewAction;

    @ViewInject(R.id.mLinearLayoutLocation)
    private LinearLayout mLinearLayoutLocation;

    @ViewInject(R.id.mTVtitle)
    private TextView mTVtitle;

    @ViewInject(R.id.mTextViewF)
    private TextView mTextViewF;

    @ViewInject(R.id.mTextViewS)
    private TextView mTextViewS;

    @ViewInject(R.id.mTextViewT)
    private TextView mTextViewT;

    private DsHttpUtils http;

    private ActionListAdapter adapter;

    private ArrayList<Tree> mTreeList;

    private int PAGESIZE = 10;
    private int PAGE = 1;

    /**
     * Sort key sent as "orderby". Only the three sort methods set it, so the first request from
     * initData goes out before any tab is chosen.
     */
    private String order;

    @ViewInject(R.id.mViewF)
    private View mViewF;

    @ViewInject(R.id.mViewS)
    private View mViewS;

    @ViewInject(R.id.mViewT)
    private View mViewT;


    @ViewInject(R.id.mLinearLayoutSearch)
    private LinearLayout mLinearLayoutSearch;

    @ViewInject(R.id.mIVBack)
    private ImageView mIVBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.customTagPrefix = "tree";
        LogUtils.allowI = false;//关闭详细日志
        ViewUtils.inject(this);

        initData();
    }

    /**
     * 初始化数据
     */

    private void initData() {
        http = new DsHttpUtils(this);
        mTreeList = new ArrayList<Tree>();
        // The adapter is built on mTreeList. This class only changes that list in place, with
        // clear and addAll, and then notifies the adapter.
        adapter = new ActionListAdapter(SmsPrivateActivity.this, mTreeList, 0);
        mListViewAction.setAdapter(adapter);

        getActionListData();
    }

    /**
     * 获取列表信息
     */

    private void getActionListData() {
        RequestParams params = new RequestParams();


        params.addBodyParameter("orderby", order);
        params.addBodyParameter("page", PAGE + "");
        params.addBodyParameter("pagesize", PAGESIZE + "");

        // Asynchronous POST. The list is filled only in onSuccess; a failure is only logged.
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.app.example/event/index", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        LogUtils.e("onLoading---");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("onSuccess---" + responseInfo.result);
                        fillData(responseInfo.result);
                    }

                    @Override
                    public void onStart() {
                        LogUtils.e("onStart---");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("onFailure-----msg--" + msg);
                    }
                });

    }

    /**
     * 填充数据
     */

    protected void fillData(String result) {

        // Parsed items are appended, never replaced. Callers that want a fresh list clear
        // mTreeList first, as the sort methods do. The lookup goes through "data" to the "events"
        // array.
        List<String> list = new ArrayList<String>();
        list.add("data");
        try {

            // A parse error is swallowed and nothing is added. The adapter is still notified
            // below, so a list that a sort method cleared shows as empty.
            ArrayList<Tree> mTreeListCurr = JsonUtils.getBeanList(result, list, "events", Tree.class);
            mTreeList.addAll(mTreeListCurr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Button点击事件
     */

    @OnClick({R.id.mIVBack, R.id.mLinearLayoutLocation, R.id.mTextViewF, R.id.mTextViewS, R.id.mTextViewT, R.id.mLinearLayoutSearch})
    public void testButtonClick(View v) {
        switch (v.getId()) {

            case R.id.mIVBack:
                finish();
                break;

            case R.id.mLinearLayoutLocation:
                Intent intent = new Intent();
                intent.setClass(SmsPrivateActivity.this, SelectCityActivity.class);
                // Opens the city picker with request code 252. onActivityResult does not check
                // this code and reacts to result code 250 instead.
                startActivityForResult(intent, 252);
                break;

            case R.id.mTextViewF:


                sortByDistance();
                break;

            case R.id.mTextViewS:

                sortByTime();
                break;

            case R.id.mTextViewT:


                sortByPrice();
                break;

            case R.id.mLinearLayoutSearch:

                Intent intentseach = new Intent();
                intentseach.setClass(SmsPrivateActivity.this, SearchActivity.class);
                startActivity(intentseach);
                break;

            default:
                break;
        }
    }

    /**
     * 列表点击事件
     */


    @OnItemClick(R.id.mListViewAction)
    public void itemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent();
        intent.setClass(SmsPrivateActivity.this, ActionDetailActivity.class);
        // position indexes mTreeList directly. That only matches because no header rows are added
        // to this list view here.
        intent.putExtra("event_id", mTreeList.get(position).event_id);
        startActivity(intent);
    }

    /**
     * 按价格排序
     */

    private void sortByPrice() {
        setLine(3);
        // Clear before requesting, so the appended response holds only the new ordering.
        mTreeList.clear();
        order = "price";
        getActionListData();

    }

    /**
     * 即将发车
     */

    private void sortByTime() {
        setLine(2);
        // Same clear-then-request order as sortByPrice, with "start_time" as the key.
        mTreeList.clear();
        order = "start_time";
        getActionListData();

    }

    /**
     * 离我最近
     */

    private void sortByDistance() {
        setLine(1);
        // Same clear-then-request order as sortByPrice, with "distance" as the key.
        mTreeList.clear();
        order = "distance";
        getActionListData();
    }

    /**
     * 设置线
     */

    private void setLine(int line) {

        // 1 is the distance tab, 2 is the start-time tab, and any other value is the price tab.
        // Exactly one tab is selected and only its underline view is visible.
        if (line == 1) {

            mTextViewF.setSelected(true);
            mTextViewS.setSelected(false);
            mTextViewT.setSelected(false);

            mViewF.setVisibility(View.VISIBLE);
            mViewS.setVisibility(View.GONE);
            mViewT.setVisibility(View.GONE);
        } else if (line == 2) {

            mTextViewS.setSelected(true);
            mTextViewF.setSelected(false);
            mTextViewT.setSelected(false);

            mViewF.setVisibility(View.GONE);
            mViewS.setVisibility(View.VISIBLE);
            mViewT.setVisibility(View.GONE);

        } else {

            mTextViewT.setSelected(true);
            mTextViewS.setSelected(false);
            mTextViewF.setSelected(false);

            mViewF.setVisibility(View.GONE);
            mViewS.setVisibility(View.GONE);
            mViewT.setVisibility(View.VISIBLE);

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only result code 250 changes the title, using the returned "city" extra. The request
        // code is not checked.
        if (resultCode == 250) {
            mTVtitle.setText(data.getStringExtra("city"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
