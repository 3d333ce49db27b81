package com.zenratro.open;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.zenratro.open.data.UserInfo;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
import com.alibaba.fastjson.JSONArray;
import com.zenratro.stub.Store;
import com.zenratro.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stand-in server up with its seed data reloaded, and helpers to let
 * the main looper run until the network answers, to log a seed user in and to save a screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestCase {
	protected Context mContext;
	private final List<ActivityController<?>> mStarted = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		reset();
		mContext = RuntimeEnvironment.getApplication();
	}

	/** Reloads the stand-in server's seed data. */
	protected static void reset() throws Exception {
		call("POST", "https://api.app.example/stub/reset", null);
	}

	/** The stand-in server fails (HTTP 500) on anything that reads this store list, until the next reset. */
	protected static void breakServer(String key) {
		synchronized (Store.class) {
			Store.put(key, new JSONArray(Collections.singletonList("broken")));
		}
	}

	/** Calls the stand-in server directly (not through the app) and returns the reply body. */
	protected static String call(String method, String url, String form) throws Exception {
		return call(method, url, form, null);
	}

	/** As {@link #call(String, String, String)}, as the user with this sesstoken (none if null). */
	protected static String call(String method, String url, String form, String sesstoken) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		c.setConnectTimeout(20000);
		c.setReadTimeout(20000);
		if (sesstoken != null) {
			c.setRequestProperty("sesstoken", sesstoken);
		}
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** Runs the main looper, 50 ms of its clock a step, until the condition holds (network replies arrive on it). */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting");
	}

	/** Stores the seed user with this id as the logged-in "Userinfo", as the login screen does. */
	protected UserInfo logIn(String userId) throws Exception {
		String json = call("GET", "https://api.app.example/stub/user/" + userId, null);
		UserInfo user = JsonUtils.getBean(json, Arrays.asList("data"), "", UserInfo.class);
		new DsShareUtils(mContext).setShareForEntry("Userinfo", user);
		return user;
	}

	/** The logged-in user as stored on the device ("Userinfo"), or null. */
	protected UserInfo stored() {
		return new DsShareUtils(mContext).getEntryForShare("Userinfo", UserInfo.class);
	}

	/** Starts a screen; it is stopped and destroyed after the test, as leaving it would. */
	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return controller(cls, intent).setup().get();
	}

	/** A screen not yet created, to drive its life cycle by hand; it too is stopped and destroyed after the test. */
	protected <T extends Activity> ActivityController<T> controller(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		mStarted.add(c);
		return c;
	}

	/** Stops and destroys the screens started so far (once: a subclass may call it before its own close-down). */
	@After
	public void closeScreens() {
		for (ActivityController<?> c : mStarted) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		mStarted.clear();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Clicks the row at this position, as a finger would. */
	protected static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Switches the main screen (MainTabActivity) to its tab i. */
	protected static void showTab(Activity main, int i) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(i);
	}

	/** Drags the screen's pull view (R.id.mPullRefreshView) up, to load more, or down, to refresh. */
	protected static void drag(Activity a, boolean up) {
		drag(a.findViewById(R.id.mPullRefreshView), up);
	}

	/** Drags this pull view up or down, as {@link #drag(Activity, boolean)} does the screen's. */
	protected static void drag(View pull, boolean up) {
		long t = SystemClock.uptimeMillis();
		int y = up ? 100 : 700;
		int[][] moves = { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, up ? 300 : 500 }, { MotionEvent.ACTION_MOVE, y },
				{ MotionEvent.ACTION_UP, y } };
		for (int[] m : moves) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
		}
	}

	/** The text of the pull view's footer ("加载更多", "正在加载..."). */
	protected static String footer(Activity a) {
		ViewGroup pull = a.findViewById(R.id.mPullRefreshView);
		return ((TextView) pull.getChildAt(pull.getChildCount() - 1)).getText().toString();
	}

	protected static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Lets pending replies and images land, then draws the activity's window into NAME.png under the screens dir. */
	protected static File saveScreen(Activity a, String name) throws Exception {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(25);
		}
		View root = a.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(System.getProperty("screens.dir", "target/screens"), name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
