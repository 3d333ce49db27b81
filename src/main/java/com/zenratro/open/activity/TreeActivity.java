/*
 * initData puts the stored city in the title, sets up the adapter and scroll listener, and asks
 * for the first page in the server's order. getActionListData works out PAGE from the number of
 * rows shown. It numbers each request so that only the newest reply is applied, and it sets
 * mLoading until that reply arrives. fillData adds the rows, records whether more remain, and on
 * page 1 counts the pinned events for the adapter. onScroll and the three sort methods are the
 * only callers after the first load, and they share mTreeList, order, mNext, mLoading and
 * mRequest.
 */
package com.zenratro.open.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.adapter.ActionListAdapter;
import com.zenratro.open.data.Location;
import com.zenratro.open.data.Tree;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Event list screen with three sort tabs (distance, start time, price). Choosing a tab clears the
 * list and reloads it from the server in that order. The list loads its next page when its last
 * row comes into view while the server says more remain.
 */
public class TreeActivity extends Fragment implements AbsListView.OnScrollListener {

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

    /**
     * The number of rows asked for per page; getActionListData also divides the row count by it to
     * choose the page.
     */
    private int PAGESIZE = 10;
    private int PAGE = 1;

    /** data.next of the last page; a request is in flight while mLoading; replies to older requests than mRequest are dropped. */
    private boolean mNext, mLoading;
    private int mRequest;

    /**
     * Null means the server's own order. The sort methods set it to "distance", "start_time" or
     * "price", and it is sent as "orderby".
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.treeactivity, container, false);
        LogUtils.customTagPrefix = "tree";
        LogUtils.allowI = false;//关闭详细日志
        // Injection must come before initData, which uses the injected views straight away.
        ViewUtils.inject(this, view);
        // A tab of MainTabActivity: back would close the host, and this layout has its own title bar.
        mIVBack.setVisibility(View.GONE);
        getActivity().findViewById(R.id.mInclude).setVisibility(View.GONE);

        initData();
        return view;
    }

    /**
     * 初始化数据
     */

    private void initData() {
        http = new DsHttpUtils(getActivity());
        // The first load uses the server's order, which is the only order in which pinned events
        // are counted.
        order = null;
        mTreeList = new ArrayList<Tree>();
        adapter = new ActionListAdapter(getActivity(), mTreeList, 0);
        mListViewAction.setAdapter(adapter);
        mListViewAction.setOnScrollListener(this);
        // The title shows the stored city only when both the location and its SelectCity exist;
        // otherwise the layout's text stays.
        Location location = new DsShareUtils(getActivity()).getEntryForShare("location", Location.class);
        if (location != null && location.SelectCity != null) {
            mTVtitle.setText(location.SelectCity);
        }

        // The list is still empty here, so this asks for page 1.
        getActionListData();
    }

    /** Sends the stored "location" fix as the longitude/latitude headers, so the server can give distances. */
    static void addLocation(Context context, RequestParams params) {
        // The stored location is read again on every request, so a fix saved later is used by the
        // next page.
        Location location = new DsShareUtils(context).getEntryForShare("location", Location.class);
        // Both headers are added only when both coordinates are present; otherwise the request
        // carries neither.
        if (location != null && location.Latitude != null && location.Longitude != null) {
            params.addHeader("longitude", location.Longitude);
            params.addHeader("latitude", location.Latitude);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // A load starts when the last row is in view. For example, first 5, visible 5 and total 10
        // gives 10 >= 10. It also needs the server to have said more remain and no request to be
        // in flight. Checking total > 0 keeps an empty list from triggering a load.
        if (mNext && !mLoading && total > 0 && first + visible >= total) {
            getActionListData();
        }
    }

    /**
     * 获取列表信息
     */

    private void getActionListData() {
        RequestParams params = new RequestParams();
        // The next page after the rows shown: the sorts clear the list, so they ask for page 1.
        PAGE = mTreeList.size() / PAGESIZE + 1;
        // The redraw runs before the request so that a list just cleared by a sort shows as empty
        // at once.
        adapter.notifyDataSetChanged();
        // Each request gets a new number. A sort tapped while a page is loading makes the older
        // reply fail the checks below, so its rows never mix into the new order.
        final int request = ++mRequest;
        // This keeps onScroll from sending a second request while one is pending.
        mLoading = true;
        addLocation(getActivity(), params);
        // order is null until a sort tab is chosen.
        params.addBodyParameter("orderby", order);
        params.addBodyParameter("page", PAGE + "");
        params.addBodyParameter("pagesize", PAGESIZE + "");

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
                        // Only the newest request's reply is applied. A stale reply leaves
                        // mLoading alone, because the newer request still owns it.
                        if (request == mRequest) {
                            mLoading = false;
                            fillData(responseInfo.result);
                        }
                    }

                    @Override
                    public void onStart() {
                        LogUtils.e("onStart---");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("onFailure-----msg--" + msg);
                        // A failure changes nothing except mLoading, so mNext keeps its old value
                        // and scrolling to the end again retries the same page.
                        if (request == mRequest) {
                            mLoading = false;
                        }
                    }
                });

    }

    /**
     * 填充数据
     */

    protected void fillData(String result) {

        List<String> list = new ArrayList<String>();
        list.add("data");
        try {

            // Rows come from the "events" array under "data" and are added after the rows already
            // shown.
            ArrayList<Tree> mTreeListCurr = JsonUtils.getBeanList(result, list, "events", Tree.class);
            mTreeList.addAll(mTreeListCurr);
            // This is the value onScroll checks before it asks for another page.
            mNext = JsonUtils.hasNext(result);
            // Only page 1 sets the pinned count, and later pages keep it.
            if (PAGE == 1) {
                // In the server's own order the pinned (is_top "1") events come first and get the top marker.
                int top = 0;
                // The leading run of is_top "1" rows is counted. For example, "1", "1", "0" gives
                // 2. Under any sort order the count is 0.
                while (order == null && top < mTreeListCurr.size() && "1".equals(mTreeListCurr.get(top).is_top)) {
                    top++;
                }
                adapter.setmTopSize(top);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The redraw sits outside the try, so it runs even when parsing threw.
        adapter.notifyDataSetChanged();
    }


    /**
     * Button点击事件
     */

    @OnClick({R.id.mIVBack, R.id.mLinearLayoutLocation, R.id.mTextViewF, R.id.mTextViewS, R.id.mTextViewT, R.id.mLinearLayoutSearch})
    public void testButtonClick(View v) {
        switch (v.getId()) {

            case R.id.mIVBack:
                getActivity().finish();
                break;

            case R.id.mLinearLayoutLocation:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SelectCityActivity.class);
                // The city picker is started with request code 252. onActivityResult looks only at
                // the result code, 250.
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
                intentseach.setClass(getActivity(), SearchActivity.class);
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
        intent.setClass(getActivity(), ActionDetailActivity.class);
        intent.putExtra("event_id", mTreeList.get(position).event_id);
        startActivity(intent);
    }

    /**
     * 按价格排序
     */

    private void sortByPrice() {
        // The list is cleared before the request, so getActionListData works out page 1 and
        // fillData recounts the pinned rows, which gives 0 once order is set.
        setLine(3);
        mTreeList.clear();
        order = "price";
        getActionListData();

    }

    /**
     * 即将发车
     */

    private void sortByTime() {
        setLine(2);
        mTreeList.clear();
        order = "start_time";
        getActionListData();

    }

    /**
     * 离我最近
     */

    private void sortByDistance() {
        setLine(1);
        mTreeList.clear();
        order = "distance";
        getActionListData();
    }

    /**
     * 设置线
     */

    private void setLine(int line) {

        // 1 marks the distance tab and 2 the start-time tab; any other value marks the price tab.
        // The chosen tab is selected and only its underline is shown.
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
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only the title changes to the chosen city; the rows already shown stay until a sort or
        // the next page reloads them.
        if (resultCode == 250) {
            mTVtitle.setText(data.getStringExtra("city"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
