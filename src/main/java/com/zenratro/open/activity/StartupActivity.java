/*
 * Shows a fading splash image, then opens the guide screen on first launch or the main tab screen
 * otherwise, and finishes. While the fade runs, onCreate stores a default location, starts a
 * location lookup whose callbacks replace that entry, and posts the app version to an update
 * endpoint. The server's answer is merged into the stored "download" entry. All persisted state
 * goes through one DsShareUtils instance, so it must be built in onCreate before the request or
 * any location callback uses it. A statistics service and analytics events are also started here.
 */
package com.zenratro.open.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.zenratro.open.R;
import com.zenratro.open.data.Location;
import com.zenratro.open.data.VersionDownLoad;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.manager.DSLocationManager;
import com.zenratro.open.service.StatisticService;
import com.zenratro.open.utils.DsHttpUtils;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.zenratro.open.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@ContentView(R.layout.startup)
public class StartupActivity extends BaseActivity implements DSLocationManager.LocationListener{

    @ViewInject(R.id.mImgStartup)
    private ImageView mImgStartup;
    private DsShareUtils mDsShareUtils;
    private static Context context;

    /**
     * Replaced in onCreate by the stored "download" entry, which may be null; setVersion creates a
     * new object in that case.
     */
    private VersionDownLoad mVersion = new VersionDownLoad();

    private DsHttpUtils http;

    /**
     * Read from the "first_pref" preferences when the fade ends.
     */
    boolean isFirstIn = false;

    /**
     * Kept only until a location callback arrives, since both callbacks drop the reference.
     */
    private DSLocationManager mLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = StartupActivity.this;
        // Must run before the animation starts, because mImgStartup is only assigned by this
        // injection.
        ViewUtils.inject(this);

        // Starts the location lookup before the default location is written below, so a later
        // callback overwrites that default.
        initUmengTJ();
        http = new DsHttpUtils(this);
        mDsShareUtils = new DsShareUtils(this);
        // Loads the stored version and badge data so setVersion can update it in place without
        // losing badge counts.
        mVersion = mDsShareUtils.getEntryForShare("download", VersionDownLoad.class);

        // Stores a fixed default so readers of "location" find an entry even if the lookup fails
        // or has not answered yet.
        Location location = new Location();
        location.Latitude = "39.5427";
        location.Longitude = "116.2317";
        location.SelectCity = "北京";
        mDsShareUtils.setShareForEntry("location", location);
        mDsShareUtils.clearShare("sort");
        LogUtils.e("location1" + location.Latitude);

        Animation myAnimation_Alpha = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
        mImgStartup.startAnimation(myAnimation_Alpha);
        myAnimation_Alpha.setAnimationListener(mAnimationListener);

        // The request is sent asynchronously, so moving to the next screen does not wait for it.
        getVersion();
        startService(new Intent(this, StatisticService.class));

    }

    @Override
    protected void onDestroy() {
        // The static field would otherwise keep the finished splash and its views.
        context = null;
        super.onDestroy();
    }
    private void initUmengTJ(){
        mLocation = new DSLocationManager(this);
        mLocation.startLocationAndSendMessage();
        mLocation.setSoufunLocationListener(this);
        //统计应用启动数据
        MobclickAgent.onEvent(StartupActivity.this, "start");
        // 统计功能
        MobclickAgent.setSessionContinueMillis(1000);
        MobclickAgent.updateOnlineConfig(this);
    }


    Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // With no stored value the flag defaults to true, so that device gets the guide
            // screen.
            SharedPreferences preferences = getSharedPreferences(
                    "first_pref", MODE_PRIVATE);
            isFirstIn = preferences.getBoolean("isFirstIn", true);
            Intent intent = new Intent();
            if (isFirstIn) {
                intent.setClass(StartupActivity.this, GuideActivity.class);
                startActivity(intent);
                isFirstIn = false;
            } else {
                intent.setClass(StartupActivity.this, MainTabActivity.class);
                startActivity(intent);
            }
            // Finishing removes the splash from the back stack, so Back on the next screen does
            // not return here.
            StartupActivity.this.finish();
        }
    };

    /**
     * Only a successful response reaches setVersion; load progress and failures are just logged.
     */
    private void getVersion() {

        RequestParams params = new RequestParams();
        params.addBodyParameter("platform", "android");
        params.addBodyParameter("version", StringUtils.getVersionName(this));
        http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/update",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        LogUtils.e("onLoading---");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("onSuccess---" + responseInfo.result);
                        setVersion(responseInfo.result);
                    }

                    @Override
                    public void onStart() {
                        LogUtils.e("onStart---");
                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        LogUtils.e("onFailure-----msg--" + msg);
                    }
                });
    }

    private void setVersion(String result) {
        try {
            // JsonUtils reads the bean found under the top-level "data" key.
            ArrayList<String> keys = new ArrayList<String>();
            keys.add("data");
            VersionDownLoad mVersionThis = JsonUtils.getBean(result, keys, "",
                    VersionDownLoad.class);
            // There is no stored entry on a first run, so a fresh object is used.
            if (mVersion == null) {
                mVersion = new VersionDownLoad();
            }
            // Only the five release fields are copied from the server, and stored badge counts are
            // kept. For example, a stored consult_badge "3" survives while version and url are
            // replaced.
            if (mVersionThis != null) {
                mVersion.info = mVersionThis.info;
                mVersion.version = mVersionThis.version;
                mVersion.pub_date = mVersionThis.pub_date;
                mVersion.url = mVersionThis.url;
                mVersion.level = mVersionThis.level;
            }
            // Any badge that is still null becomes "0", so readers of the stored entry always get
            // a number string.
            if (mVersion.consult_badge == null) {
                mVersion.consult_badge = "0";
            }
            if (mVersion.dialog_badge == null) {
                mVersion.dialog_badge = "0";
            }

            if (mVersion.sns_badge == null) {
                mVersion.sns_badge = "0";
            }

            if (mVersion.message_badge == null) {
                mVersion.message_badge = "0";
            }

            if (mVersion.consult2_badge == null) {
                mVersion.consult2_badge = "0";
            }

            // This is persisted even when parsing gave null, so the badge defaults are still
            // stored.
            mDsShareUtils.setShareForEntry("download", mVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void locationSuccess(BDLocation locationInfo, boolean hasCity) {
        mLocation = null;
        Location location = new Location();
        // Coordinates are stored as strings, so 39.9 becomes "39.9", the same form as the default
        // entry.
        location.Latitude = locationInfo.getLatitude() + "";
        location.Longitude = locationInfo.getLongitude() + "";

        String city = locationInfo.getCity();
        // A fix without a city name falls back to the default city but keeps the real coordinates.
        if (city == null) {
            city = "北京";
        }
        location.SelectCity = city;
        mDsShareUtils.setShareForEntry("location", location);
        LogUtils.e("location2" + location.Latitude);
    }

    @Override
    public void locationError() {
        mLocation = null;
        // On failure, the same default written in onCreate is stored again.
        Location location = new Location();
        location.Latitude = "39.5427";
        location.Longitude = "116.2317";
        location.SelectCity = "北京";
        mDsShareUtils.setShareForEntry("location", location);
        LogUtils.e("location3" + location.Latitude);
    }
}
