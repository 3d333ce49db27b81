/*
 * Builds the "我的" tab of the main screen. onCreateView reads the cached user and the "download"
 * entry through DsShareUtils, then draws either the logged-in header (setData) or the logged-out
 * state (setUnLogin). For a logged-in user, setData starts a fans-count POST. Its JSON fills the
 * fan text, and through setNewSms it copies the badge flags into the cached "download" entry,
 * after which setNum redraws the red dots. Row taps go through startJump, which sends a user who
 * is not logged in to login with the row's type as the request code; onActivityResult then
 * re-reads the user, redraws, and replays that jump.
 */
package com.zenratro.open.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenratro.open.R;
import com.zenratro.open.activity.FocusActionActivity;
import com.zenratro.open.activity.FocusPostActivity;
import com.zenratro.open.activity.FocusProfressorActivity;
import com.zenratro.open.activity.LoginActivity;
import com.zenratro.open.activity.MainTabActivity;
import com.zenratro.open.activity.MyInformationActivity;
import com.zenratro.open.activity.PersonInfomationActivity;
import com.zenratro.open.activity.ProfessorActivity;
import com.zenratro.open.activity.SettingActivity;
import com.zenratro.open.activity.SmsConsultActivity;
import com.zenratro.open.activity.VideoClassHistroyActivity;
import com.zenratro.open.data.Badges;
import com.zenratro.open.data.Fans;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.data.VersionDownLoad;
import com.zenratro.open.hx.UserUtils;
import com.zenratro.open.utils.BitmapHelp;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.StringUtils;
import com.zenratro.open.view.RoundImageView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered with MainTabActivity in onCreateView, so the activity can call setNum through the
 * NewMessage interface to redraw the badge dots.
 */
public class FragmentPage5 extends Fragment implements MainTabActivity.NewMessage {
    @ViewInject(R.id.mRelativeLayoutZixun)
    private RelativeLayout mRelativeLayoutZixun;
    @ViewInject(R.id.mRelativeLayoutLiuYan)
    private RelativeLayout mRelativeLayoutLiuYan;
    @ViewInject(R.id.mRelativeLayoutZenratro)
    private RelativeLayout mRelativeLayoutZenratro;
    @ViewInject(R.id.mRelativeLayoutHuodong)
    private RelativeLayout mRelativeLayoutHuodong;
    @ViewInject(R.id.mRelativeLayoutHuati)
    private RelativeLayout mRelativeLayoutHuati;
    @ViewInject(R.id.mRelativeLayoutZhuanjia)
    private RelativeLayout mRelativeLayoutZhuanjia;
    @ViewInject(R.id.mViewHeader)
    private View mViewHeader;
    @ViewInject(R.id.mImageViewBac)
    private ImageView mImageViewBac;
    @ViewInject(R.id.mCircleImage)
    private RoundImageView mCircleImage;
    @ViewInject(R.id.imageview)
    private TextView imageview;
    @ViewInject(R.id.mTextViewName)
    private TextView mTextViewName;
    @ViewInject(R.id.mTextViewUserType)
    private TextView mTextViewUserType;
    @ViewInject(R.id.mTextViewzixun)
    private TextView mTextViewzixun;
    @ViewInject(R.id.mTextViewKeCheng)
    private TextView mTextViewKeCheng;
    @ViewInject(R.id.mImageViewNew)
    private ImageView mImageViewNew;
    @ViewInject(R.id.mImageViewNewZixun)
    private ImageView mImageViewNewZixun;
    @ViewInject(R.id.mImageViewNewLiuyan)
    private ImageView mImageViewNewLiuyan;
    @ViewInject(R.id.mImageViewNewPost)
    private ImageView mImageViewNewPost;
    private DsShareUtils mDsShareUtils;
    private UserInfo mUserInfo;
    /**
     * Cached "download" entry holding the server version string and the badge flags. It is
     * reloaded from DsShareUtils in setNum and setNewSms, so it reflects whatever setNewSms last
     * saved.
     */
    private VersionDownLoad mVersion;
    private Badges mBadges;
    private DsHttpUtils http;
    @ViewInject(R.id.rl_video)
    private RelativeLayout rl_video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_5, container, false);
        ViewUtils.inject(this, view);
        // The title view belongs to the host activity, so this lookup needs the fragment to be
        // attached; the shared title is set to this tab's name.
        TextView mTextView = (TextView) getActivity().findViewById(
                R.id.mTVtitle);
        mTextView.setText("我的");
        // Registers this fragment as the NewMessage listener so MainTabActivity can trigger
        // setNum.
        MainTabActivity.setMessage(this);
        http = new DsHttpUtils(getActivity());
        mDsShareUtils = new DsShareUtils(getActivity());
        mVersion = mDsShareUtils.getEntryForShare("download",
                VersionDownLoad.class);
        // A null result means no user is stored, which selects setUnLogin below.
        mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
        // mInclude is a view of the host activity and is hidden while this tab builds its view.
        mInclude = getActivity().findViewById(R.id.mInclude);
        mInclude.setVisibility(View.GONE);
        // The update marker is decided before the login branch and depends only on the cached
        // download entry.
        setversion(mImageViewNew);
        if (mUserInfo != null) {
            setData();
        } else {
            setUnLogin();
        }
        return view;
    }

    @Override
    public void setNum() {
        // Any failure here, such as no cached download entry, is caught and printed, and the dots
        // keep their previous visibility.
        try {
            mDsShareUtils = new DsShareUtils(getActivity());
            mVersion = mDsShareUtils.getEntryForShare("download",
                    VersionDownLoad.class);
            // Uses the mUserInfo field as last loaded and does not re-read it, so a logout shows
            // up here only after onCreateView or onActivityResult reloads the user.
            if (mUserInfo == null) {
                mImageViewNewZixun.setVisibility(View.GONE);
                mImageViewNewLiuyan.setVisibility(View.GONE);
                mImageViewNewPost.setVisibility(View.GONE);
            } else {
                // setNewSms fills both flags together; if either is missing, all three dots are
                // hidden.
                if (mVersion.consult2_badge == null
                        || mVersion.sns_badge == null) {
                    mImageViewNewZixun.setVisibility(View.GONE);
                    mImageViewNewLiuyan.setVisibility(View.GONE);
                    mImageViewNewPost.setVisibility(View.GONE);
                } else {
                    // A badge string of "0" hides its dot, and any other value shows it.
                    if (mVersion.consult2_badge.equals("0")) {
                        mImageViewNewZixun.setVisibility(View.GONE);
                    } else {
                        mImageViewNewZixun.setVisibility(View.VISIBLE);
                    }
                    // conversationList is a reused buffer, so it is cleared first to keep repeated
                    // calls from piling up entries.
                    conversationList.clear();
                    conversationList.addAll(UserUtils
                            .loadConversationsWithRecentChat());
                    LogUtils.e(conversationList.size() + "");
                    int count = EMChatManager.getInstance().getUnreadMsgsCount();
                    // unread messages of conversations marked with is_consult == 168 are not counted
                    for (int i = conversationList.size() - 1; i > -1; i--) {
                        if (conversationList.get(i).getLastMessage()
                                .getIntAttribute("is_consult", 0) == 168) {
                            count -= conversationList.get(i)
                                    .getUnreadMsgCount();
                        }
                    }
                    // Example: 7 unread messages in total, 3 of them in a consult-marked
                    // conversation, leaves count at 4 and shows the message dot. If all 7 sit in
                    // such conversations, count is 0 and the dot hides.
                    if (count == 0) {
                        mImageViewNewLiuyan.setVisibility(View.GONE);
                    } else {
                        mImageViewNewLiuyan.setVisibility(View.VISIBLE);
                    }
                    if (mVersion.sns_badge.equals("0")) {
                        mImageViewNewPost.setVisibility(View.GONE);
                    } else {
                        mImageViewNewPost.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the given marker when the installed version name differs from the cached server
     * version. For example, installed 1.2 against cached 1.3 shows it. Equal strings, or no cached
     * version, hide it.
     */
    private void setversion(ImageView mMainXiaoiTiaoshu) {
        String mVersionName = StringUtils.getVersionName(getActivity());
        if (mVersion != null && mVersion.version != null) {
            if (mVersionName.equals(mVersion.version)) {
                mMainXiaoiTiaoshu.setVisibility(View.GONE);
            } else {
                mMainXiaoiTiaoshu.setVisibility(View.VISIBLE);
            }
        } else {
            mMainXiaoiTiaoshu.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads the stored user so the request carries the current user_id; with no user, nothing
     * is sent. The response arrives later on the callback and is passed to fillData, while a
     * failure is only logged and leaves the fan text and dots unchanged.
     */
    private void getFans() {
        mUserInfo = mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class);
        if (mUserInfo != null) {
            http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/user/" + mUserInfo.user_id + "/fansnum",
                    new RequestCallBack<String>() {

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {
                            LogUtils.e("onLoading---");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.e("onSuccess---fans" + responseInfo.result);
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
    }

    /**
     * The same JSON is read twice: "data" is mapped to Fans for the count here, and "data.badges"
     * is read in setNewSms.
     */
    protected void fillData(String result) {
        try {
            ArrayList<String> keys = new ArrayList<String>();
            keys.add("data");
            Fans mFans = JsonUtils.getBean(result, keys, "", Fans.class);
            String fans_num = mFans.fans_num;
            if (!StringUtils.isNullOrEmpty(fans_num)) {

                int colorValue2 = getActivity().getResources().getColor(
                        R.color.dsa4a4a4);
                String message = "我的粉丝    ";
                // The prefix is 8 characters (four characters plus four spaces), so with fans_num
                // "25" getMoreStyle gets start 8 and end 10, which covers just the count after the
                // prefix.
                StringUtils.getMoreStyle(imageview, message + fans_num, 1.0,
                        message.length(),
                        (message + fans_num).length(), colorValue2, 0);

            }
            keys.add("version");
            // Runs even when fans_num is empty, so the badges are still refreshed.
            setNewSms(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the five badge strings from data.badges into the cached download entry and saves it,
     * so later reads in setNum and onCreateView see the new values.
     */
    private void setNewSms(String json) {
        try {
            mVersion = mDsShareUtils.getEntryForShare("download",
                    VersionDownLoad.class);
            List<String> badgeKeys = new ArrayList<String>();
            badgeKeys.add("data");
            badgeKeys.add("badges");
            Badges mBadges = JsonUtils.getBean(json, badgeKeys, "", Badges.class);
            // If no download entry was cached, mVersion is null and the catch ends the method
            // before saving, redrawing or broadcasting.
            mVersion.dialog_badge = mBadges.dialog_badge;
            mVersion.sns_badge = mBadges.sns_badge;
            mVersion.consult2_badge = mBadges.consult2_badge;
            mVersion.message_badge = mBadges.message_badge;
            mVersion.consult_badge = mBadges.consult_badge;
            mDsShareUtils.setShareForEntry("download", mVersion);
            // setNum has to come after the save because it reloads the download entry from
            // DsShareUtils.
            setNum();
            // The login_success broadcast goes out after each badge refresh that gets this far,
            // not just after a login.
            Intent mIntent = new Intent("login_success");
            getActivity().sendBroadcast(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the logged-in header and starts the fans request; that request fills in the fan text
     * and dots later.
     */
    private void setData() {
        mViewHeader.setVisibility(View.VISIBLE);
        mRelativeLayoutZixun.setVisibility(View.VISIBLE);
        getFans();
        // Pro and expert users get no LiuYan row; everyone else does.
        if ("1".equals(mUserInfo.is_pro) || "1".equals(mUserInfo.is_expert)) {
            mRelativeLayoutLiuYan.setVisibility(View.GONE);
        } else {
            mRelativeLayoutLiuYan.setVisibility(View.VISIBLE);
        }
        // The avatar uses BitmapHelp configuration 4 and the background uses 5, the same pairs
        // setUnLogin uses when resetting them.
        BitmapUtils bitmapUtilHeader = BitmapHelp.getBitmapUtils(
                getActivity(), 4);
        bitmapUtilHeader.display(mCircleImage,
                mUserInfo.avatar);
        BitmapUtils bitmapUtilBg = BitmapHelp.getBitmapUtils(
                getActivity(), 5);
        bitmapUtilBg.display(mImageViewBac,
                mUserInfo.background);
        mTextViewName.setText(mUserInfo.name);
        rl_video.setVisibility(View.VISIBLE);
        // is_pro is checked first, so a user flagged as both pro and expert is labelled 达人.
        if ("1".equals(mUserInfo.is_pro)) {
            mTextViewUserType.setBackgroundResource(R.drawable.renzheng);
            mTextViewUserType.setText("达人");
            mTextViewzixun.setText("家长提问");
            mTextViewKeCheng.setText("往期课程");
        } else if ("1".equals(mUserInfo.is_expert)) {

            mTextViewUserType.setText("认证专家");
            mTextViewUserType
                    .setBackgroundResource(R.drawable.renzheng);
            mTextViewKeCheng.setText("往期课程");
            mTextViewzixun.setText("家长提问");
        } else {

            mTextViewzixun.setText("课前提问");
            // setBackground requires API 16 (JELLY_BEAN); on older devices the badge background is
            // left as it was.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                mTextViewUserType.setBackground(null);
            }
            mTextViewUserType.setText("");
            mTextViewKeCheng.setText("收听记录");
        }
    }

    /**
     * 点击事件
     */
    @OnClick(
            {R.id.mRelativeLayoutZixun, R.id.mImageViewBac,
                    R.id.mRelativeLayoutLiuYan, R.id.mRelativeLayoutZenratro,
                    R.id.mRelativeLayoutZhuanjia, R.id.mRelativeLayoutHuodong,
                    R.id.mRelativeLayoutShezhi, R.id.mRelativeLayoutHuati, R.id.rl_video})
    private void onclick(View v) {
        // Each row's type number also serves as the login request code (see startJump), and
        // onActivityResult matches it to replay the tap.
        switch (v.getId()) {
            case R.id.mImageViewBac:
                startJump(MyInformationActivity.class, true, 100);
                break;
            case R.id.mRelativeLayoutZixun:
                startJump(SmsConsultActivity.class, true,
                        900);
                break;
            case R.id.mRelativeLayoutLiuYan:
                startJump(SmsConsultActivity.class, true,
                        1000);
                break;
            // Opened without a login check; setData shows this row and setUnLogin hides it.
            case R.id.rl_video:
                startActivity(new Intent(getActivity(), VideoClassHistroyActivity.class));
                break;
            case R.id.mRelativeLayoutZenratro:
                startJump(ProfessorActivity.class, true,
                        600);
                break;
            case R.id.mRelativeLayoutHuati:
                startJump(FocusPostActivity.class, true, 200);
                break;
            case R.id.mRelativeLayoutHuodong:
                startJump(FocusActionActivity.class, true, 300);
                break;
            case R.id.mRelativeLayoutZhuanjia:
                startJump(FocusProfressorActivity.class, true, 400);
                break;
            // Settings opens whether or not a user is logged in and receives the cached version
            // when present. Request code 700 has no replay branch in onActivityResult, so coming
            // back only redraws the header.
            case R.id.mRelativeLayoutShezhi:
                Intent mIntent = new Intent();
                if (mVersion != null) {
                    mIntent.putExtra("version", mVersion);
                }
                mIntent.setClass(getActivity(), SettingActivity.class);
                startActivityForResult(mIntent, 700);
                break;
        }
    }

    /**
     * With isLogin true and no stored user, routes to toLogin using type as the request code.
     * Otherwise it starts the target with request code 0, which no replay branch matches, so the
     * return simply redraws. The type travels as a string extra, so 900 becomes "900".
     */
    @SuppressWarnings("rawtypes")
    private void startJump(Class pClass, boolean isLogin, int type) {
        if (isLogin) {
            if (mUserInfo == null) {
                toLogin(type);
            } else {
                Intent mIntent = new Intent();
                mIntent.putExtra("type", type + "");
                if (pClass == MyInformationActivity.class) {
                    mIntent.putExtra("isThrid", false);
                }
                // Type 600 ignores pClass: pro or expert users open ProfessorActivity, and
                // everyone else opens PersonInfomationActivity.
                if (type == 600) {
                    mIntent.putExtra("userid", mUserInfo.user_id);
                    mIntent.putExtra("username", mUserInfo.name);
                    if ("1".equals(mUserInfo.is_pro)
                            || "1".equals(mUserInfo.is_expert)) {
                        mIntent.setClass(getActivity(), ProfessorActivity.class);
                    } else {
                        mIntent.setClass(getActivity(),
                                PersonInfomationActivity.class);
                    }
                } else {
                    mIntent.setClass(getActivity(), pClass);
                }
                startActivityForResult(mIntent, 0);
            }
        } else {
            // This path reads mUserInfo fields for type 600 without a null check. Every call with
            // isLogin false comes from onActivityResult after it has confirmed a stored user.
            Intent mIntent = new Intent();
            if (pClass == MyInformationActivity.class) {
                mIntent.putExtra("isThrid", false);
            }
            if (type == 600) {
                mIntent.putExtra("userid", mUserInfo.user_id);
                mIntent.putExtra("username", mUserInfo.name);
                if ("1".equals(mUserInfo.is_pro)
                        || "1".equals(mUserInfo.is_expert)) {
                    mIntent.setClass(getActivity(), ProfessorActivity.class);
                } else {
                    mIntent.setClass(getActivity(),
                            PersonInfomationActivity.class);
                }
            } else {
                mIntent.setClass(getActivity(), pClass);
            }
            mIntent.putExtra("type", type + "");
            startActivityForResult(mIntent, 0);
        }
    }

    /**
     * Marks the login intent with isFromMy true. The type becomes the request code that
     * onActivityResult uses to replay the original jump.
     */
    public void toLogin(int type) {
        Intent mIntent = new Intent(getActivity(), LoginActivity.class);
        mIntent.putExtra("isFromMy", true);
        startActivityForResult(mIntent, type);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result, including request code 0 from startJump and 700 from settings, so
        // the header is redrawn from the stored user each time a child activity returns.
        mUserInfo = mDsShareUtils.getEntryForShare(
                "Userinfo", UserInfo.class);
        if (mUserInfo != null) {
            setData();
        } else {
            setUnLogin();
        }

        // A result code of 0 (Activity.RESULT_CANCELED) leads to no follow-up jump. Any other
        // result with a user stored replays the jump the user asked for before logging in, keyed
        // by the request code that toLogin passed through from startJump's type, with the same
        // "type" extra as a direct tap.
        if (resultCode != Activity.RESULT_CANCELED && mUserInfo != null) {
            if (requestCode == 100) {
                // For request 100, a result code of 100 suppresses opening MyInformationActivity.
                if (resultCode != 100) {
                    startJump(MyInformationActivity.class, false, 100);
                }
            } else if (requestCode == 200) {
                startJump(FocusPostActivity.class, false, 200);
            } else if (requestCode == 300) {
                startJump(FocusActionActivity.class, false, 300);
            } else if (requestCode == 400) {
                startJump(FocusProfressorActivity.class, false, 400);
            } else if (requestCode == 500) {
                // Request 500 opens FocusActionActivity with type "0" rather than 500.
                startJump(FocusActionActivity.class, false, 0);
            } else if (requestCode == 600) {
                startJump(ProfessorActivity.class, false, 600);
            } else if (requestCode == 800) {
                startJump(FocusProfressorActivity.class, false, 800);
            } else if (requestCode == 900) {
                startJump(SmsConsultActivity.class, false,
                        900);
            } else if (requestCode == 1000) {
                startJump(SmsConsultActivity.class, false,
                        1000);
            }
        }
        // The superclass call comes after the redraw and any replayed jump.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resets the header to the logged-out state. Both callers use it when no user is stored, so
     * the setNum at the end hides all three badge dots.
     */
    private void setUnLogin() {
        mRelativeLayoutZixun.setVisibility(View.GONE);

        BitmapUtils bitmapUtilHeader = BitmapHelp.getBitmapUtils(
                getActivity(), 4);
        bitmapUtilHeader.display(mCircleImage, "");
        BitmapUtils bitmapUtilBg = BitmapHelp.getBitmapUtils(
                getActivity(), 5);
        bitmapUtilBg.display(mImageViewBac, "");

        mViewHeader.setVisibility(View.GONE);
        mTextViewName.setText("未登录");
        // Clears any fan count left over from an earlier login.
        imageview.setText("");
        mRelativeLayoutLiuYan.setVisibility(View.GONE);
        rl_video.setVisibility(View.GONE);
        // The background reset is guarded by an API 16 check, and any exception is caught so the
        // hint text below is still set.
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                mTextViewUserType.setBackground(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTextViewUserType.setText("登录后可享受更多的服务哦");
        setNum();
    }

    /**
     * Host activity's include view, hidden in onCreateView.
     */
    private View mInclude;
    /**
     * Working list for setNum, refilled on each call from
     * UserUtils.loadConversationsWithRecentChat.
     */
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();
}
