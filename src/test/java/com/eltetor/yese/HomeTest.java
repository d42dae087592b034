/*
 * Robolectric tests for the splash, home, city and district screens, the left menu, the tab host,
 * the ad banner, update checks, the avatar upload and cache clearing. Each test starts a screen
 * through the base class, acts through clicks, editor actions, key events and activity results,
 * and checks started intents, toasts, dialogs, preferences and server data. Screens the app starts
 * are not launched; listed() starts the recorded list screen itself and returns its first page.
 * Some tests change static state such as ItotemRequest.base_Url, IApplication.clientVersion or the
 * LocationClient location to steer what the screens get.
 */
package com.eltetor.yese;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.eltetor.yese.activity.AboutUsActivity;
import com.eltetor.yese.activity.AddBusiness;
import com.eltetor.yese.activity.BusinessDetailActivity;
import com.eltetor.yese.activity.BusinessListActivity;
import com.eltetor.yese.activity.CityDistrictActivity;
import com.eltetor.yese.activity.CollectBusinessActivity;
import com.eltetor.yese.activity.FeedbackActivity;
import com.eltetor.yese.activity.HomeActivity;
import com.eltetor.yese.activity.MainTabActivity;
import com.eltetor.yese.activity.MapActivity;
import com.eltetor.yese.activity.MoreActivity;
import com.eltetor.yese.activity.RankActivity;
import com.eltetor.yese.activity.StartPageActivity;
import com.eltetor.yese.activity.UpdateActivity;
import com.eltetor.yese.activity.User_LoginActivity;
import com.eltetor.yese.adapter.BuinessAdapter;
import com.eltetor.yese.bean.BusinessListItem;
import com.eltetor.yese.bean.EntertainmentItem;
import com.eltetor.yese.bean.UserLoginBean;
import com.eltetor.yese.net.ItotemNetLib;
import com.eltetor.yese.net.ItotemRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priritor.ad.ADImageView;
import com.priritor.ad.ADInfo;
import com.priritor.ad.ADView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Uses app, prefs, server and the start, nextStarted and wait helpers of AppTestCase;
 * waitForDialog here adds a message match on top of them.
 */
public class HomeTest extends AppTestCase {

	/** The splash shows the Loading ad, then opens the home screen with six categories. */
	@Test
	public void splashOpensHome() {
		StartPageActivity splash = start(StartPageActivity.class);
		ADView splashAd = splash.findViewById(R.id.business_list_adview);
		// The ad view turns visible only after its data has come, so resultData can be read below.
		waitUntil(() -> splashAd.getVisibility() == View.VISIBLE);
		// The println lines are output for the test log only; nothing asserts on them.
		System.out.println("splash: ad " + splashAd.resultData.body.get(0).image);
		// The splash finishes itself after the ad; only then is its next intent read.
		waitUntil(splash::isFinishing);
		Intent next = nextStarted(splash);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		HomeActivity home = start(HomeActivity.class, next);
		GridView grid = home.findViewById(R.id.index_gridview);
		assertEquals(6, grid.getAdapter().getCount());
		StringBuilder shown = new StringBuilder("home: city " + ((TextView) home.findViewById(R.id.index_city_text)).getText());
		for (int i = 0; i < 6; i++) {
			shown.append(", ").append(((EntertainmentItem) grid.getAdapter().getItem(i)).geteCategoryName());
		}
		ADView homeAd = home.findViewById(R.id.business_list_adview);
		waitUntil(() -> homeAd.getVisibility() == View.VISIBLE);
		System.out.println(shown + "; ad " + homeAd.adImages.size() + " pictures");
		assertTrue(homeAd.adImages.size() > 0);
	}

	/** Back on the splash opens no home screen; while the ad's shop covers it, home waits for the return. */
	@Test
	public void splashLeftOrCovered() throws Exception {
		// One splash is left by Back right after create; the other is resumed and then paused and
		// stopped, as when another screen covers it.
		ActivityController<StartPageActivity> left = Robolectric.buildActivity(StartPageActivity.class).create();
		left.get().onBackPressed();
		ActivityController<StartPageActivity> covered = Robolectric.buildActivity(StartPageActivity.class).create().start().resume();
		covered.pause().stop();
		// The sleep and idle give any delayed start of home time to run, and neither splash may
		// have started one yet.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStarted(left.get()));
		assertNull(nextStarted(covered.get()));
		// Only when the covered splash comes back does it start home.
		covered.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(HomeActivity.class.getName(), nextStarted(covered.get()).getComponent().getClassName());
	}

	/** A shared link opens the splash, then that shop's detail; Back then opens the tab host. */
	@Test
	public void deepLinkOpensDetail() {
		// The link's query names the shop and its coordinates; the splash sends them to the detail
		// instead of going home.
		Uri link = Uri.parse("http://share.example/detail?eBusinessID=2&eBusinesslatitude=39.93&eBusinesslongitude=116.45");
		StartPageActivity splash = start(StartPageActivity.class, new Intent(app, StartPageActivity.class).setData(link));
		waitUntil(splash::isFinishing);
		Intent next = nextStarted(splash);
		assertEquals(BusinessDetailActivity.class.getName(), next.getComponent().getClassName());

		BusinessDetailActivity detail = start(BusinessDetailActivity.class, next);
		TextView name = detail.findViewById(R.id.business_detail_name);
		waitUntil(() -> "清泉洗浴中心".contentEquals(name.getText()));
		// Back from this detail starts the tab host and finishes the detail.
		detail.onBackPressed();
		assertEquals(MainTabActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
		assertTrue(detail.isFinishing());
	}

	/** The six categories with their server ids; a tap lists only that category. */
	@Test
	public void homeCategoryOpensList() {
		HomeActivity home = start(HomeActivity.class);
		GridView grid = home.findViewById(R.id.index_gridview);
		StringBuilder cells = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			EntertainmentItem item = (EntertainmentItem) grid.getAdapter().getItem(i);
			cells.append(item.geteCategoryName()).append(item.geteCategoryID()).append(' ');
		}
		// Each cell adds name, id and a space, so the string pins both the order and the server
		// ids.
		assertEquals("温泉洗浴9 养生会所13 足疗保健12 酒吧11 KTV10 台球厅14 ", cells.toString());

		// Position 3 is 酒吧 with id 11, so every listed shop must have category 11.
		grid.performItemClick(null, 3, 3);
		List<String> ids = new ArrayList<>();
		for (BusinessListItem s : listed(nextStarted(home))) {
			assertEquals(11, s.eBusinessCategoryID);
			ids.add(s.eBusinessID);
		}
		// Shops 10 and 11 must be among them, so an empty or unrelated list fails.
		assertTrue(ids.toString(), ids.contains("10") && ids.contains("11"));
	}

	/** An IME search lists shops matching the text; empty text is refused and home stays. */
	@Test
	public void homeSearch() {
		HomeActivity home = start(HomeActivity.class);
		EditText box = home.findViewById(R.id.index_edit);
		// Empty text with IME_ACTION_SEARCH is refused with a toast and starts nothing.
		box.setText("");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForToast("您未输入任何信息");
		assertNull(nextStarted(home));
		assertFalse(home.isFinishing());

		box.setText("KTV");
		// Every listed shop name contains the search text.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		List<String> ids = new ArrayList<>();
		for (BusinessListItem s : listed(nextStarted(home))) {
			assertTrue(s.eBusinessName, s.eBusinessName.contains("KTV"));
			ids.add(s.eBusinessID);
		}
		assertTrue(ids.toString(), ids.contains("12") && ids.contains("13"));
	}

	/** The city label opens the right menu: server's cities, GPS city from the fix, a pick is saved and shown. */
	@Test
	public void cityMenu() {
		// The location given to LocationClient places the phone in 上海, while the current city is
		// still 北京.
		LocationClient.setFix(new BDLocation(31.23, 121.474, "上海市", "上海市黄浦区南京东路1号"));
		HomeActivity home = start(HomeActivity.class);
		TextView label = home.findViewById(R.id.index_city_text);
		assertEquals("北京", label.getText().toString());
		label.performClick();
		ListView cities = home.findViewById(R.id.location_list);
		TextView gps = home.findViewById(R.id.location_city);
		// Waits for both the server's three cities and the GPS label, which arrive separately.
		waitUntil(() -> cities.getAdapter().getCount() == 3 && "上海".contentEquals(gps.getText()));
		// The GPS city is saved with its code 2, and the current city is left as it was.
		assertEquals("上海", prefs.getGPSCity());
		assertEquals("2", prefs.getGPSCityCode());
		assertEquals("北京", prefs.getCurCity());

		// Row 2 is built with getView so its title can be read; performItemClick then acts as a
		// tap on it.
		View row = cities.getAdapter().getView(2, null, cities);
		assertEquals("广州", ((TextView) row.findViewById(R.id.location_city_item_title)).getText().toString());
		cities.performItemClick(row, 2, 2);
		assertEquals("广州", prefs.getCurCity());
		assertEquals("3", prefs.getCurCityCode());
		assertEquals("广州", label.getText().toString());
		// A pick saves the city and its code, updates the home label and closes the menu.
		assertFalse(cities.isShown());
	}

	/** With the network out for two opens of the city menu: once the list comes, every GPS lookup ends. */
	@Test
	public void cityMenuLookupsEndWhenTheListComes() {
		// Threads whose stack mentions RightMenuUtil before the test are the baseline; any beyond
		// it afterwards are lookups still running.
		Set<Thread> before = lookups();
		HomeActivity home = start(HomeActivity.class);
		TextView label = home.findViewById(R.id.index_city_text);
		String url = ItotemRequest.base_Url;
		// Port 1 on loopback refuses the connection, so both menu opens fail with the network
		// toast.
		ItotemRequest.base_Url = "http://127.0.0.1:1/index.php";
		for (int i = 0; i < 2; i++) {
			label.performClick();
			waitForToast("网络异常，请检查网络连接");
		}
		// With the URL restored the third open gets the list; the wait then needs the GPS label
		// and no RightMenuUtil thread outside the baseline.
		ItotemRequest.base_Url = url;
		label.performClick();
		TextView gps = home.findViewById(R.id.location_city);
		waitUntil(() -> "北京".contentEquals(gps.getText()) && before.containsAll(lookups()));
	}

	private static Set<Thread> lookups() {
		Set<Thread> found = new HashSet<>();
		// Matches the class name anywhere in a thread's stack text, so any thread running code of
		// that class at that moment counts.
		Thread.getAllStackTraces().forEach((t, stack) -> {
			if (Arrays.toString(stack).contains("RightMenuUtil")) found.add(t);
		});
		return found;
	}

	/** Districts of the city with shop counts; a tap lists that district; a city with none says 暂无数据. */
	@Test
	public void districts() {
		HomeActivity home = start(HomeActivity.class);
		// The district screen is started from the intent the home button recorded.
		home.findViewById(R.id.index_seacher_city).performClick();
		CityDistrictActivity districts = start(CityDistrictActivity.class, nextStarted(home));
		GridView grid = districts.findViewById(R.id.index_gridview);
		waitUntil(() -> grid.getAdapter().getCount() == 4);
		StringBuilder shown = new StringBuilder();
		View west = null;
		for (int i = 0; i < 4; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			shown.append(((TextView) cell.findViewById(R.id.city_district_item_title)).getText())
					.append(((TextView) cell.findViewById(R.id.city_district_item_nums)).getText()).append(' ');
			// Cell 1 is kept for the tap below.
			west = i == 1 ? cell : west;
		}
		// Each cell adds its title and count, for example 西城区 followed by 3家.
		assertEquals("东城区4家 西城区3家 朝阳区4家 海淀区4家 ", shown.toString());

		// The tap goes to the cell's click view, so the cell built by getView is used instead of a
		// grid item click.
		west.findViewById(R.id.click).performClick();
		Set<String> ids = new HashSet<>();
		for (BusinessListItem s : listed(nextStarted(districts))) {
			ids.add(s.eBusinessID);
		}
		// Exactly shops 5, 7 and 13, three as the cell's count says.
		assertEquals(Set.of("5", "7", "13"), ids);

		// A city with no districts follows; the toast reset makes sure the toast waited for is a
		// new one.
		prefs.saveCurCity("广州");
		ShadowToast.reset();
		CityDistrictActivity none = start(CityDistrictActivity.class);
		waitForToast("暂无数据");
		assertEquals(0, ((GridView) none.findViewById(R.id.index_gridview)).getAdapter().getCount());
	}

	/** The left menu's rows; rate opens the market, disclaimer and about open their screen. */
	@Test
	public void leftMenu() {
		HomeActivity home = start(HomeActivity.class);
		ListView rows = home.findViewById(R.id.list);
		// The left menu is hidden until leftButton is pressed.
		assertFalse(rows.isShown());
		home.findViewById(R.id.leftButton).performClick();
		assertTrue(rows.isShown());
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			shown.append(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.iv_title)).getText()).append(' ');
		}
		// Seven rows in this order; the positions clicked below (4, 5 and 6) depend on it.
		assertEquals("添加商户 我的收藏 清除缓存 意见反馈 给个好评 免责声明 关于我们 ", shown.toString());
		assertEquals("登录", ((TextView) home.findViewById(R.id.loginView)).getText().toString());

		rows.performItemClick(null, 4, 4);
		Intent rate = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// Rate opens the store page of the app's package through a market: uri.
		assertEquals("market://details?id=com.eltetor.yese", rate.getDataString());
		rows.performItemClick(null, 5, 5);
		Intent disclaimer = nextStarted(home);
		assertEquals(AboutUsActivity.class.getName(), disclaimer.getComponent().getClassName());
		// Disclaimer and about open the same screen, told apart by the DISCLAIMER extra.
		assertTrue(disclaimer.getBooleanExtra("DISCLAIMER", false));
		rows.performItemClick(null, 6, 6);
		Intent about = nextStarted(home);
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
		assertFalse(about.getBooleanExtra("DISCLAIMER", false));
	}

	/** Left menu: add shop, favourites, feedback and the head/name ask for a login when logged out, open their screen when logged in. */
	@Test
	public void leftMenuRowsNeedLogin() {
		HomeActivity home = start(HomeActivity.class);
		ListView rows = home.findViewById(R.id.list);
		// Rows 0, 1 and 3 each start the login screen while logged out.
		for (int row : new int[] { 0, 1, 3 }) {
			rows.performItemClick(null, row, row);
			assertEquals("row " + row, User_LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		}
		for (int id : new int[] { R.id.loginView, R.id.headView }) {
			home.findViewById(id).performClick();
			assertEquals(User_LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		}

		login();
		// Indexed by row; index 2 is null because row 2 is not clicked in this loop.
		Class<?>[] screens = { AddBusiness.class, CollectBusinessActivity.class, null, FeedbackActivity.class };
		for (int row : new int[] { 0, 1, 3 }) {
			rows.performItemClick(null, row, row);
			assertEquals("row " + row, screens[row].getName(), nextStarted(home).getComponent().getClassName());
		}
	}

	/** The Home ad is shown and rotates; a shop ad opens that shop, a link ad opens its link. */
	@Test
	public void homeAd() {
		HomeActivity home = start(HomeActivity.class);
		ADView ad = home.findViewById(R.id.business_list_adview);
		waitUntil(() -> ad.getVisibility() == View.VISIBLE);
		ADImageView banner = null;
		for (int i = 0; i < ad.getChildCount(); i++) {
			// The loop keeps the last ADImageView child of the ad view as the banner.
			banner = ad.getChildAt(i) instanceof ADImageView ? (ADImageView) ad.getChildAt(i) : banner;
		}
		ADImageView shown = banner;
		// The first ad links to a shop (linkType 2), and its click opens that shop's detail with
		// id 1.
		assertEquals(2, shown.adInfo.linkType);
		shown.performClick();
		Intent shop = nextStarted(home);
		assertEquals(BusinessDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("id"));

		// Moving the main looper clock by the ad's duration rotates to the next ad, here a link ad
		// (linkType 1).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ad.resultData.duration));
		// The same ADImageView is reused for the next ad, so shown sees the new adInfo.
		waitUntil(() -> shown.adInfo.linkType == 1);
		shown.performClick();
		Intent web = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com/summer", web.getDataString());
	}

	/** When no ad picture loads, the next try waits the ad's duration, as after a shown one. */
	@Test
	public void failedAdPictureWaitsBeforeNext() throws Exception {
		HomeActivity home = start(HomeActivity.class);
		ADView ad = home.findViewById(R.id.business_list_adview);
		waitUntil(() -> ad.getVisibility() == View.VISIBLE);
		AtomicInteger tries = new AtomicInteger();
		// A local HTTP server on a free port answers 404 to every request and counts them.
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		down.createContext("/", ex -> {
			tries.incrementAndGet();
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		down.start();
		// Every ad image now points there, so the next picture load fails.
		for (ADInfo.ADItem item : ad.adImages) {
			item.image = "http://127.0.0.1:" + down.getAddress().getPort() + "/ad.png";
		}
		// One duration on the clock starts one load; the loop below then idles for about half a
		// second (25 × 20 ms) without moving the clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ad.resultData.duration));
		waitUntil(() -> tries.get() > 0);
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		down.stop(0);
		// Exactly one request: the failed picture did not start another try at once, so the next
		// waits a full duration.
		assertEquals(1, tries.get());
	}

	/** Home start offers the newer version for download; so does 检查更新 on the update screen. */
	@Test
	public void updateOffered() {
		HomeActivity home = start(HomeActivity.class);
		// The offer dialog's message contains the newer version V1.2.
		AlertDialog offer = waitForDialog("V1.2");
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// Accepting starts a view intent on the server's apk url.
		assertEquals(server.baseUrl() + "/dl/app-1.2.apk", download.getDataString());

		UpdateActivity update = start(UpdateActivity.class);
		assertEquals("版本V1.0", ((TextView) update.findViewById(R.id.update_version)).getText().toString());
		// Clears the recorded alert dialogs before the user's own check.
		ShadowAlertDialog.reset();
		update.findViewById(R.id.update_check).performClick();
		waitForDialog("V1.2");
	}

	/** Update check with no newer version: nothing at home start; the user's own check says so. */
	@Test
	public void updateCheckWithoutNewerVersion() throws Exception {
		// With the client at 1.2, the server's newest version, there is nothing to offer.
		IApplication.clientVersion = "1.2";
		HomeActivity home = start(HomeActivity.class);
		// The start check's AsyncTask is read by reflection from BaseActivity's private
		// updateTask, so the test can wait for it to finish before asserting nothing was shown.
		Field task = BaseActivity.class.getDeclaredField("updateTask");
		task.setAccessible(true);
		waitUntil(() -> {
			try {
				return ((AsyncTask<?, ?, ?>) task.get(home)).getStatus() == AsyncTask.Status.FINISHED;
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		});
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getTextOfLatestToast());

		UpdateActivity update = start(UpdateActivity.class);
		update.findViewById(R.id.update_check).performClick();
		waitForToast("已是最新版本");
		// The user's own check answers with a toast, and the latest alert dialog is not showing.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** Four tabs home/map/rank/more; the tapped tab's image is lit, the others not; Back asks to exit. */
	@Test
	public void tabHost() {
		MainTabActivity tabs = start(MainTabActivity.class);
		TabHost host = tabs.getTabHost();
		// Starting the tab host marks the app running in prefs.
		assertTrue(prefs.isRunning());
		// Robolectric's TabHost keeps the specs instead of starting their screens.
		Class<?>[] screens = { HomeActivity.class, MapActivity.class, RankActivity.class, MoreActivity.class };
		// Tags 0 to 3 hold the four screens, and tag 4 must have no spec.
		for (int t = 0; t < 5; t++) {
			TabHost.TabSpec spec = shadowOf(host).getSpecByTag(String.valueOf(t));
			assertEquals(t < 4 ? screens[t].getName() : null,
					spec == null ? null : shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		int[] layouts = { R.id.homeTabLayout, R.id.mapTabLayout, R.id.rankTabLayout, R.id.moreTabLayout };
		int[] images = { R.id.homeTabImage, R.id.mapTabImage, R.id.rankTabImage, R.id.moreTabImage };
		int[] plain = { R.drawable.tab_index, R.drawable.tab_map, R.drawable.tab_rank, R.drawable.tab_more };
		int[] lit = { R.drawable.tab_index_h, R.drawable.tab_map_h, R.drawable.tab_rank_h, R.drawable.tab_more_h };
		// -1 checks the start state with nothing clicked, mapped to tab 0 by Math.max; then tabs
		// 3, 1, 2 and 0 are clicked in turn.
		for (int t : new int[] { -1, 3, 1, 2, 0 }) {
			if (t >= 0) {
				tabs.findViewById(layouts[t]).performClick();
			}
			int cur = Math.max(t, 0);
			assertEquals(String.valueOf(cur), host.getCurrentTabTag());
			int[] expected = new int[4], actual = new int[4];
			for (int i = 0; i < 4; i++) {
				// Only the current tab shows its _h image.
				expected[i] = i == cur ? lit[i] : plain[i];
				actual[i] = shadowOf(((ImageView) tabs.findViewById(images[i])).getDrawable()).getCreatedFromResId();
			}
			assertArrayEquals("tab " + cur, expected, actual);
		}

		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The negative button cancels the exit: the tab host stays and the running flag stays set.
		waitForDialog("确定退出").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tabs.isFinishing());
		assertTrue(prefs.isRunning());
	}

	/** A picked picture for the left menu head is uploaded and saved as the user's head on the server and locally. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the menu shows the picked file with ImageView.setImageURI
	public void avatarUploaded() throws Exception {
		// 1393 plus seven zero-padded digits of the nanosecond clock gives an 11-digit mobile that
		// changes from run to run.
		String mobile = "1393" + String.format("%07d", System.nanoTime() % 10000000);
		ItotemNetLib net = ItotemNetLib.getInstance(app);
		net.getVerificationCode(mobile, "1");
		prefs.setUser(net.UserLogin(mobile, server.lastCode(mobile)));
		HomeActivity home = start(HomeActivity.class);
		home.findViewById(R.id.leftButton).performClick();
		home.findViewById(R.id.headView).performClick();
		// The photo source dialog has no message, so empty text matches it; item 1 leads to
		// ACTION_PICK.
		shadowOf(waitForDialog("")).clickOnItem(1);
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 8×8 PNG is used because the head is shown from the picked data with native
		// graphics.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		byte[] picture = png.toByteArray();
		Uri picked = Uri.parse("content://media/external/images/media/34");
		// The content resolver serves the PNG bytes for the picked uri.
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(picture));
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		waitForToast("头像修改成功");

		// The saved head URL must serve the same bytes, and a fresh login must return the same
		// URL, so the server kept it too.
		String head = prefs.getUser().UserHeadImg;
		try (InputStream in = new URL(head).openStream()) {
			assertArrayEquals(picture, in.readAllBytes());
		}
		net.getVerificationCode(mobile, "1");
		UserLoginBean again = net.UserLogin(mobile, server.lastCode(mobile));
		assertEquals(head, again.UserHeadImg);
	}

	/** Back on the home screen and on the tab host: confirm, 确定 clears the running flag and finishes. */
	@Test
	public void exitConfirmed() {
		for (Class<? extends Activity> cls : List.of(HomeActivity.class, MainTabActivity.class)) {
			Activity screen = start(cls);
			// Set before Back so that its clearing by the confirmed exit can be seen.
			prefs.setIsRuning(true);
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			AlertDialog confirm = waitForDialog("确定退出");
			assertFalse(screen.isFinishing());
			assertTrue(prefs.isRunning());
			// Confirming clears the running flag and finishes the screen.
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(cls.getSimpleName(), prefs.isRunning());
			assertTrue(cls.getSimpleName(), screen.isFinishing());
		}
	}

	/** Left menu 清除缓存, confirmed, empties the image memory and disc caches and says 清除成功. */
	@Test
	public void clearCache() throws Exception {
		ImageLoader images = ImageLoader.getInstance();
		// One entry goes into each cache first, so the clearing has something to remove.
		images.getMemoryCache().put("cached", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		images.getDiskCache().save("cached", new ByteArrayInputStream(new byte[] { 1, 2, 3 }), null);
		assertTrue(images.getDiskCache().get("cached").exists());

		HomeActivity home = start(HomeActivity.class);
		home.findViewById(R.id.leftButton).performClick();
		ListView rows = home.findViewById(R.id.list);
		rows.performItemClick(null, 2, 2);
		waitForDialog("确定清除图片缓存").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("清除成功");
		assertTrue(images.getMemoryCache().keys().isEmpty());
		// Written so that both a missing entry and a deleted file pass.
		assertFalse(images.getDiskCache().get("cached") != null && images.getDiskCache().get("cached").exists());
	}

	/**
	 * Waits for the newest shown dialog (not a loading one) whose message contains text, or that has
	 * no message when text is empty. Home start's update offer may be shown before or after it.
	 */
	private AlertDialog waitForDialog(String text) {
		AlertDialog[] found = new AlertDialog[1];
		waitUntil(() -> {
			// found is reset on each poll so a dialog closed since the last poll is not returned;
			// the last match in the loop wins.
			found[0] = null;
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				CharSequence msg = d instanceof AlertDialog ? shadowOf((AlertDialog) d).getMessage() : null;
				// ProgressDialog extends AlertDialog, so loading dialogs are excluded by type;
				// empty text matches only a null or empty message.
				if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)
						&& (text.isEmpty() ? msg == null || msg.length() == 0 : msg != null && msg.toString().contains(text))) {
					found[0] = (AlertDialog) d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Starts the list screen with the intent and returns its first page of shops. */
	private List<BusinessListItem> listed(Intent intent) {
		assertEquals(BusinessListActivity.class.getName(), intent.getComponent().getClassName());
		BusinessListActivity list = start(BusinessListActivity.class, intent);
		ListView view = ((PullToRefreshListView) list.findViewById(R.id.business_list)).getRefreshableView();
		BuinessAdapter shops = (BuinessAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
		// Waits for at least one shop, so the returned page is the loaded one.
		waitUntil(() -> shops.getCount() > 0);
		return shops.getData();
	}
}
