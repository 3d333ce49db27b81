package com.zenratro.open;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.zenratro.open.data.UserInfo;
import com.zenratro.open.utils.DsShareUtils;
import com.zenratro.open.utils.JsonUtils;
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
		call("POST", "https://api.app.example/stub/reset", null);
		mContext = RuntimeEnvironment.getApplication();
	}

	/** Calls the stand-in server directly (not through the app) and returns the reply body. */
	protected static String call(String method, String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		c.setConnectTimeout(20000);
		c.setReadTimeout(20000);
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

	/** Starts a screen; it is stopped and destroyed after the test, as leaving it would. */
	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		mStarted.add(c);
		return c.get();
	}

	@After
	public void closeScreens() {
		for (ActivityController<?> c : mStarted) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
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
