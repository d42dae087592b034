package com.eltetor.yese;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.eltetor.yese.bean.UserLoginBean;
import com.eltetor.yese.net.ItotemNetLib;
import com.eltetor.yese.net.ItotemRequest;
import com.eltetor.yese.net.LoadingDialog;
import com.eltetor.yese.utile.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * Runs the app under Robolectric against the API stand-in, with a location fix in 北京.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static final String SEED_USER = "13800000000";
	/**
	 * The server is static, so one instance serves every test in the JVM and its data carries over
	 * between tests. Port 0 lets the system pick a free port.
	 */
	protected static ApiServer server;
	protected IApplication app;
	protected SharedPreferencesUtil prefs;

	@Before
	public void startApp() throws Exception {
		if (server == null) {
			server = ApiServer.start(0);
		}
		// The app's singletons outlive a test; its preferences must be the new application's.
		for (String name : new String[] { "saveInfo", "saveEditor" }) {
			// The field names must match SharedPreferencesUtil's static fields exactly, or
			// getDeclaredField throws and every test fails in setup.
			Field f = SharedPreferencesUtil.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		app = (IApplication) RuntimeEnvironment.getApplication();
		prefs = SharedPreferencesUtil.getinstance(app);
		// Both request bases and the net library's base point at the one server, so no test
		// reaches a real host.
		ItotemRequest.base_Url = ItotemRequest.base_SUrl = server.indexUrl();
		ItotemNetLib.getInstance(app).mRequest.baseUrl = server.apiUrl();
		LocationClient.setFix(new BDLocation(39.915, 116.404, "北京市", "北京市东城区王府井大街1号"));
	}

	/**
	 * Lets what a test's requests and image loads still post land while its application lives:
	 * left for the next test, it would run in that test's start, before its application exists.
	 */
	@After
	public void settle() throws InterruptedException {
		// The loop stops after 10 idle checks in a row, about 200 ms of quiet, or after 150
		// rounds, about 3 s, whichever comes first.
		int quiet = 0;
		for (int i = 0; i < 150 && quiet < 10; i++) {
			Thread.sleep(20);
			quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			// Idling runs even when the looper was reported idle, so a message posted just after
			// the check still runs here.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app, cls));
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper until cond holds, while requests finish on their threads. */
	protected void waitUntil(BooleanSupplier cond) {
		// The limit is 10 s. cond is checked after each idle, so callbacks posted by request
		// threads are seen before it is tested.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in time");
	}

	/** Waits for a toast with text; the toasts are then cleared, so that a later wait needs a new one. */
	protected void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Waits for a shown dialog other than the loading one. */
	protected AlertDialog waitForDialog() {
		// The loading dialog is shown while requests run and would otherwise be taken for the
		// answer.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof LoadingDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Stores the seed's user as the logged-in one. */
	protected void login() {
		// This stores the user locally only. No server call is made.
		UserLoginBean user = new UserLoginBean();
		user.UserMobile = SEED_USER;
		user.UserName = "小王";
		prefs.setUser(user);
	}
}
