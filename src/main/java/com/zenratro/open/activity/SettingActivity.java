/*
 * Shows the settings screen: whether a newer app version is known, an update action, and logout.
 * The version record comes from the "version" extra and falls back to the stored "download" entry;
 * onCreate works out isNew once, and onclick relies on it to choose between downloading and a
 * toast. The logout button appears only while a "Userinfo" entry is stored.
 */
package com.zenratro.open.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenratro.open.R;
import com.zenratro.open.data.UserInfo;
import com.zenratro.open.data.VersionDownLoad;
import com.zenratro.open.hx.HXSDKHelper;
import com.zenratro.open.main.AppConstant;
import com.zenratro.open.main.BaseActivity;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Settings ("version": the stored VersionDownLoad, optional): the app's version and the update
 * when a newer one is known, and logging out, which returns to the 我的 tab.
 */
@ContentView(R.layout.setting)
public class SettingActivity extends BaseActivity {
	@ViewInject(R.id.mTVtitle)
	private TextView mTVtitle;
	@ViewInject(R.id.mTextViewVersion)
	private TextView mTextViewVersion;
	@ViewInject(R.id.mImageViewNew)
	private ImageView mImageViewNew;
	@ViewInject(R.id.mBtnLogout)
	private View mBtnLogout;

	private DsShareUtils mDsShareUtils;
	private VersionDownLoad mVersion;
	private boolean isNew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mTVtitle.setText("设置");
		mDsShareUtils = new DsShareUtils(this);
		mVersion = (VersionDownLoad) getIntent().getSerializableExtra("version");
		if (mVersion == null) {
			mVersion = mDsShareUtils.getEntryForShare("download", VersionDownLoad.class);
		}
		String current = StringUtils.getVersionName(this);
		// With no version record, isNew is false and the text shows the installed version name.
		isNew = mVersion != null && isNewer(mVersion.version, current);
		mTextViewVersion.setText(isNew ? "发现新版本" + mVersion.version : "当前版本" + current);
		mImageViewNew.setVisibility(isNew ? View.VISIBLE : View.GONE);
		mBtnLogout.setVisibility(mDsShareUtils.getEntryForShare("Userinfo", UserInfo.class) == null ? View.GONE : View.VISIBLE);
	}

	/** True when version is a higher dotted number than current ("1.10" > "1.9"); text that is no number is never newer. */
	static boolean isNewer(String version, String current) {
		try {
			String[] a = version.split("\\."), b = current.split("\\.");
			// The loop runs to the longer of the two, and a missing part counts as 0, so "1.2" and
			// "1.2.0" compare equal.
			for (int i = 0; i < Math.max(a.length, b.length); i++) {
				int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0, y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
				if (x != y) {
					// The first differing part decides: "1.10" against "1.9" gives 10 > 9, so
					// true.
					return x > y;
				}
			}
		} catch (RuntimeException e) {
			// A part that is not an integer, such as "2b", or a null version lands here and falls
			// through to false.
			e.printStackTrace();
		}
		return false;
	}

	@OnClick({R.id.mIVBack, R.id.mRelativeLayoutUpdate, R.id.mBtnLogout})
	private void onclick(View v) {
		switch (v.getId()) {
		case R.id.mRelativeLayoutUpdate:
			if (isNew) {
				StringUtils.download(mVersion, this);
			} else {
				Toast.makeText(this, "已是最新版本", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.mBtnLogout:
			// The stored user and token are cleared before the broadcast, so anything that reacts
			// to "login_success" reads the logged-out state.
			mDsShareUtils.clearShare("Userinfo");
			AppConstant.TOKEN = "";
			HXSDKHelper.getInstance().logout(true, null);
			sendBroadcast(new Intent("login_success"));
			// RESULT_OK is set only on logout; back finishes without a result.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			finish();
			break;
		}
	}
}
