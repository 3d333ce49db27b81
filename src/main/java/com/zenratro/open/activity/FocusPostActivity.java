/*
 * Shows a paged list of circle notifications from the sns notifications endpoint, with the stored
 * user's session token as a header when one exists. initData builds the list and adapter and asks
 * for page 1. onFooterLoad raises PAGE and asks again. Each reply goes through fillData, which
 * adds the parsed rows and then ends the footer's loading state. PAGE is shared by all these
 * steps: a page 1 reply replaces the list and later pages add to it. A tapped row opens its post
 * for a result, and a 168 result resets to page 1 and reloads.
 */
package com.zenratro.open.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.adapter.QuandongtaiAdapter;
import com.zenratro.open.data.FocusPost;
import com.zenratro.open.data.Quandongtai;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.view.listview.AbPullToRefreshView;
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

@ContentView(R.layout.smsconsult)
public class FocusPostActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener {

    @ViewInject(R.id.mListViewSMS)
    private ListView mListViewSMS;

    @ViewInject(R.id.mTVtitle)
    private TextView mTVtitle;

    @ViewInject(R.id.iv_nodata)
    private ImageView iv_nodata;

    @ViewInject(R.id.mPullRefreshView)
    private AbPullToRefreshView mPullRefreshView;


    private DsHttpUtils http;

    private QuandongtaiAdapter adapter;

    /**
     * The same list object is handed to the adapter, so it is only cleared and refilled in place,
     * followed by notifyDataSetChanged.
     */
    private ArrayList<Quandongtai> mTreeList;

    /**
     * Items asked for per page. onFooterLoad also uses it to decide whether another page exists.
     */
    private int PAGESIZE = 10;
    /**
     * Page number sent with the next request: it starts at 1, onFooterLoad raises it, and
     * onActivityResult sets it back to 1.
     */
    private int PAGE = 1;

    private String order;


    private DsShareUtils mDsShareUtils;

    @ViewInject(R.id.mIncludeNull)
    private RelativeLayout mIncludeNull;


    @ViewInject(R.id.mIVBack)
    private ImageView mIVBack;

    @ViewInject(R.id.mDSloadview)
    private View mDSloadview;


    @ViewInject(R.id.mTextViewWord)
    private TextView mTextViewWord;


    @ViewInject(R.id.rl_nodataornetwork)
    private RelativeLayout rl_nodataornetwork;


    /**
     * Read once in initData from shared storage under "Userinfo"; when it is null, requests go out
     * without the sesstoken header.
     */
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.customTagPrefix = "tree";
        LogUtils.allowI = false;//关闭详细日志
        // Injection must come before initData, which uses the injected views straight away.
        ViewUtils.inject(this);

        initData();
    }

    /**
     * 初始化数据
     */

    private void initData() {
        http = new DsHttpUtils(this);
        mTreeList = new ArrayList<Quandongtai>();
        adapter = new QuandongtaiAdapter(FocusPostActivity.this, mTreeList);
        mDsShareUtils = new DsShareUtils(this);
        mTVtitle.setText("圈动态");
        // The user is read before the first request so that getActionListData can attach its
        // token.
        mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
        mListViewSMS.setAdapter(adapter);
        mPullRefreshView.setOnFooterLoadListener(this);
        // Only footer paging is used here; pull-down refresh stays off.
        mPullRefreshView.setPullRefreshEnable(false);
        mPullRefreshView.setLoadMoreEnable(true);
        getActionListData();
    }

    /**
     * 获取列表信息
     */

    private void getActionListData() {
        RequestParams params = new RequestParams();
        if (mUserInfo != null) {
            params.addHeader("sesstoken", mUserInfo.sesstoken);
        }
        // Both values go as strings in the POST body, for example page "2" and pagesize "10".
        params.addBodyParameter("page", PAGE + "");
        params.addBodyParameter("pagesize", PAGESIZE + "");

        http.send(HttpRequest.HttpMethod.POST,
                "https://api.app.example/sns/notifications", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        LogUtils.e("onLoading---");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("onSuccess---" + responseInfo.result);
                        // The empty view is hidden first, and fillData shows it again if page 1
                        // comes back with no rows.
                        mIncludeNull.setVisibility(View.GONE);
                        mListViewSMS.setBackgroundColor(getResources().getColor(R.color.white));
                        fillData(responseInfo.result);
                    }

                    @Override
                    public void onStart() {
                        LogUtils.e("onStart---");
                        mTextViewWord.setText("");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("onFailure-----msg--" + msg);
                        // A network failure turns the list gray and shows the connection message
                        // in the no-data area.
                        mListViewSMS.setBackgroundColor(getResources().getColor(R.color.gray));
                        mTextViewWord.setText("请检查网络连接");
                        mDSloadview.setVisibility(View.GONE);
                        rl_nodataornetwork.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * 填充数据
     */

    protected void fillData(String result) {

        List<String> list = new ArrayList<String>();
        List<String> badgeKeys = new ArrayList<String>();
        list.add("data");
        try {
            // A first-page reply replaces the rows rather than adding to them.
            if (PAGE == 1) {
                mTreeList.clear();
                adapter.notifyDataSetChanged();
            }
            // Rows are read from the "sns_notifications" array under the "data" object of the
            // reply.
            ArrayList<Quandongtai> mTreeListCurr = JsonUtils.getBeanList(result, list, "sns_notifications", Quandongtai.class);
            mTreeList.addAll(mTreeListCurr);
            adapter.notifyDataSetChanged();
            // The empty state shows only when page 1 has no rows; an empty later page leaves the
            // list visible.
            if (PAGE == 1 && mTreeList.size() == 0) {
                mDSloadview.setVisibility(View.GONE);
                rl_nodataornetwork.setVisibility(View.VISIBLE);
                mIncludeNull.setVisibility(View.VISIBLE);
                mTextViewWord.setText("开启动态，留住美好");
                iv_nodata.setBackgroundResource(R.drawable.nodate_new);
                mListViewSMS.setVisibility(View.GONE);
            } else {
                mListViewSMS.setVisibility(View.VISIBLE);
            }
            badgeKeys.add("data");

            badgeKeys.add("badges");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The footer is finished after every reply, even when parsing threw, so the footer can
        // start another load.
        mPullRefreshView.onFooterLoadFinish();

    }


    public void sendBoradcastReceiver() {
        Intent mIntent = new Intent("login_success");
        sendBroadcast(mIntent);
    }

    /**
     * Button点击事件
     */

    @OnClick({R.id.mIVBack})
    public void testButtonClick(View v) {
        switch (v.getId()) {

            case R.id.mIVBack:
                setResult(RESULT_CANCELED);
                finish();
                break;

        }
    }

    /**
     * 列表点击事件
     */


    @OnItemClick(R.id.mListViewSMS)
    public void itemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The row's post field is passed to JsonUtils.getBean with no path or key, and the
            // resulting FocusPost gives the post and circle ids for the detail screen.
            FocusPost mPost = JsonUtils.getBean(mTreeList.get(position).post, null, null, FocusPost.class);

            Intent intent = new Intent();
            intent.putExtra("post_id", mPost.post_id);
            intent.putExtra("mCircle_id", mPost.circle_id);
            // 168 marks this screen as the source, and the same number is used as the request
            // code.
            intent.putExtra("mFromtype", 168);
            intent.setClass(FocusPostActivity.this, CardDetailActivity.class);
            startActivityForResult(intent, 168);
        } catch (Exception e) {
            // If the post cannot be parsed, the tap opens nothing.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This tests the result code, not the request code: only a 168 result from the detail
        // screen clears the list and reloads from page 1.
        if (resultCode == 168) {
            mTreeList.clear();
            adapter.notifyDataSetChanged();
            PAGE = 1;
            getActionListData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Another page is assumed while the row count is a multiple of PAGESIZE. With 20 rows it
        // asks for page 3, and with 17 rows it shows the finished toast. An empty list also
        // passes, because 0 % 10 is 0.
        if (mTreeList.size() % PAGESIZE == 0) {
            PAGE = PAGE + 1;
            getActionListData();
        } else {
            Toast.makeText(FocusPostActivity.this, "已经加载完毕", 1000).show();
            // No request is sent on this branch, so the footer has to be finished here.
            mPullRefreshView.onFooterLoadFinish();
        }
    }
}
