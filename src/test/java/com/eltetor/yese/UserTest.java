/*
 * Drives the app's user-facing screens in Robolectric against the local test server and checks
 * each outcome on three sides: what the UI shows, what was saved in prefs or started as an Intent,
 * and what the server now holds. Each test starts an activity, types into its fields, clicks, and
 * then waits on a toast, a dialog or some view state before it asserts. Screens load their data on
 * other threads, so each wait polls for the state it needs rather than assuming a fixed order.
 * Tests that need an unused phone number draw one from the shared MOBILES counter. loginFresh logs
 * such a number in by calling ItotemNetLib directly instead of going through the login screen.
 * Some tests overwrite shared state before starting a screen, such as the static
 * ItotemRequest.base_Url or app.cataList.
 */
package com.eltetor.yese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.eltetor.yese.activity.AboutUsActivity;
import com.eltetor.yese.activity.AddBusiness;
import com.eltetor.yese.activity.BusinessDetailActivity;
import com.eltetor.yese.activity.CollectBusinessActivity;
import com.eltetor.yese.activity.FeedbackActivity;
import com.eltetor.yese.activity.GetAdressMapActivity;
import com.eltetor.yese.activity.HomeActivity;
import com.eltetor.yese.activity.LocationCityActivity;
import com.eltetor.yese.activity.MoreActivity;
import com.eltetor.yese.activity.UpdateActivity;
import com.eltetor.yese.activity.User_LoginActivity;
import com.eltetor.yese.activity.User_SigninActivity;
import com.eltetor.yese.activity.WXEntryActivity;
import com.eltetor.yese.bean.BusinessDetail;
import com.eltetor.yese.bean.BusinessListItem;
import com.eltetor.yese.bean.BusinessListResult;
import com.eltetor.yese.bean.CityBean;
import com.eltetor.yese.bean.EntertainmentResultBean;
import com.eltetor.yese.bean.HotRankBean;
import com.eltetor.yese.bean.UpdateVIPVersion;
import com.eltetor.yese.bean.UserLoginBean;
import com.eltetor.yese.db.DBManager;
import com.eltetor.yese.db.DataBaseImpl;
import com.eltetor.yese.net.ItotemNetLib;
import com.eltetor.yese.net.ItotemRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserTest extends AppTestCase {
	/**
	 * The caller's position sent with list and detail queries. Note the argument order:
	 * getBusiness takes LNG then LAT, while getBusinessDetail takes LAT then LNG.
	 */
	private static final String LAT = "39.915", LNG = "116.404";
	/**
	 * Eleven-digit numbers starting with 139, offset by the clock so that separate runs against
	 * the same server rarely reuse a number. For example, if nanoTime() % 90000000 is 12345678,
	 * the first number handed out is 13912345679.
	 */
	private static final AtomicLong MOBILES = new AtomicLong(13900000000L + System.nanoTime() % 90000000L);

	private ItotemNetLib net() {
		return ItotemNetLib.getInstance(app);
	}

	/**
	 * Robolectric keeps the last toast shown, so a click that shows no toast still returns the
	 * previous text; each check must follow a click that is expected to show a new one.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A mobile no test has used, logged in through the server and stored as the user. */
	private String loginFresh() throws Exception {
		// The verification code is read straight from the server's record, so no SMS is needed;
		// the number is used once because codes are stored per mobile.
		String mobile = String.valueOf(MOBILES.incrementAndGet());
		net().getVerificationCode(mobile, "1");
		UserLoginBean user = net().UserLogin(mobile, server.lastCode(mobile));
		assertEquals(IApplication.code, user.ReturnID);
		// The login reply bean gets the mobile written into it before it is stored, and other
		// tests then read prefs.getUser().UserMobile.
		user.UserMobile = mobile;
		prefs.setUser(user);
		return mobile;
	}

	private void waitForLoadingDone() {
		// Must only be called after a dialog has been shown, because getLatestDialog() is null
		// before then.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Keeps list order, so comparing with List.of(...) also checks the order the server returns.
	 */
	private static List<String> ids(List<BusinessListItem> items) {
		List<String> ids = new ArrayList<>();
		for (BusinessListItem i : items) {
			ids.add(i.eBusinessID);
		}
		return ids;
	}

	/** A code is sent and counted down; with it the login stores the user. */
	@Test
	public void loginBySmsCode() {
		User_LoginActivity login = start(User_LoginActivity.class);
		TextView phone = login.findViewById(R.id.phone), code = login.findViewById(R.id.code);
		Button getCode = login.findViewById(R.id.btn_getcode), submit = login.findViewById(R.id.btn_login);
		// The phone is checked before the code: empty phone gives the first toast, and a phone
		// with no code gives the second.
		submit.performClick();
		assertEquals("请填写您的手机号", toast());
		String mobile = String.valueOf(MOBILES.incrementAndGet());
		phone.setText(mobile);
		submit.performClick();
		assertEquals("请填写您获取的验证码", toast());

		getCode.performClick();
		waitForToast("验证码已发送，请注意查收");
		// The regex accepts 100 to 119 seconds left. The later test expects 89 or 90 after 30 s,
		// which fits a countdown of about 120 s.
		waitUntil(() -> getCode.getText().toString().matches("还有1[01]\\d秒"));
		// While counting down, both the button and the phone field are disabled, so the number
		// cannot change mid-countdown.
		assertFalse(getCode.isEnabled());
		assertFalse(phone.isEnabled());

		code.setText(server.lastCode(mobile));
		submit.performClick();
		waitUntil(login::isFinishing);
		assertEquals(mobile, prefs.getUser().UserMobile);
		// The default name is the prefix plus the last four digits: 13912345679 gives 用户5679.
		assertEquals("用户" + mobile.substring(7), prefs.getUser().UserName);
		assertTrue(prefs.isLogin());
	}

	/** The register screen requests a code and refuses an empty one. */
	@Test
	public void registerScreenRequestsCode() {
		User_SigninActivity reg = start(User_SigninActivity.class);
		View getCode = reg.findViewById(R.id.btn_getcode);
		getCode.performClick();
		assertEquals("请输入正确的手机号", toast());
		String mobile = String.valueOf(MOBILES.incrementAndGet());
		((TextView) reg.findViewById(R.id.phone)).setText(mobile);
		getCode.performClick();
		// No toast is checked here; the code appearing on the server proves the request was sent.
		waitUntil(() -> server.lastCode(mobile) != null);
		// The code field is still empty, so the register button must refuse with the code message.
		reg.findViewById(R.id.btn_reg).performClick();
		assertEquals("请输入正确的验证码", toast());
	}

	/** The user's favourites listed; a tap opens the shop, a confirmed long press removes it; none left: 您还没有收藏商户. */
	@Test
	public void favouritesListOpensAndRemoves() throws Exception {
		loginFresh();
		// Adds shops 2 and 9 through the network API so that the screen starts with exactly two
		// favourites.
		net().doBusinessFavorite("2", "1");
		net().doBusinessFavorite("9", "1");
		CollectBusinessActivity fav = start(CollectBusinessActivity.class);
		ListView list = fav.findViewById(R.id.collect_list);
		// The adapter is set only after the list arrives, hence the null check before the count.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("清泉洗浴中心", ((BusinessListItem) list.getAdapter().getItem(0)).eBusinessName);

		shadowOf(list).performItemClick(0);
		Intent detail = nextStarted(fav);
		assertEquals(BusinessDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));

		// The listener is called directly with a null view, so the screen must work from the
		// position alone; position 1 is shop 9.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		AlertDialog confirm = waitForDialog();
		assertEquals("您确定要删除此条商家收藏?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("已取消收藏");
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("2", ((BusinessListItem) list.getAdapter().getItem(0)).eBusinessID);
		// Also checks the server, so the removal reached the backend and not just the adapter.
		assertEquals(List.of("2"), ids(net().geteBusinessFavorite().contents));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		waitForDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> list.getAdapter().getCount() == 0);
		// After the last item is removed, the list's empty view must show the no-favourites text
		// and be visible.
		assertEquals("您还没有收藏商户", ((TextView) list.getEmptyView()).getText().toString());
		assertTrue(list.getEmptyView().isShown());
	}

	/** Feedback reaches the server, at the secure address; the success dialog closes the screen. */
	@Test
	public void feedbackSent() {
		login();
		ItotemRequest.base_Url = "http://127.0.0.1:1/index.php"; // the number and text go to base_SUrl only
		FeedbackActivity fb = start(FeedbackActivity.class);
		// The nanoTime suffix makes the text unique, so the filter below finds this test's entry
		// among feedback left by others.
		String text = "希望多收录一些深夜营业的店 " + System.nanoTime();
		((TextView) fb.findViewById(R.id.feedback_text)).setText(text);
		fb.findViewById(R.id.btnRight).performClick();
		AlertDialog done = waitForDialog();
		assertEquals("意见反馈成功", shadowOf(done).getMessage().toString());
		// get() throws if no entry matches, which fails the test when the feedback never reached
		// the server.
		Map<String, String> sent = server.feedback().stream().filter(f -> text.equals(f.get("text"))).findFirst().get();
		assertEquals(SEED_USER, sent.get("mobile"));
		// The uid field carries IApplication.clientVersion.
		assertEquals(IApplication.clientVersion, sent.get("uid"));
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(fb::isFinishing);
	}

	/** The about text, or with DISCLAIMER the disclaimer, loaded into the web view. */
	@Test
	public void aboutAndDisclaimer() {
		// Each row holds the DISCLAIMER extra as text, the expected header title and the HTML
		// expected in the web view.
		String[][] cases = { { "false", "关于我们", "本应用为您提供身边的休闲娱乐场所信息：商户、优惠、点评和地图，一目了然。" },
				{ "true", "免责声明", "本应用所列商户信息由商户或用户提供，仅供参考；消费前请向商户核实，因此产生的纠纷本应用不承担责任。" } };
		for (String[] c : cases) {
			Intent intent = new Intent(app, AboutUsActivity.class).putExtra("DISCLAIMER", Boolean.parseBoolean(c[0]));
			AboutUsActivity about = start(AboutUsActivity.class, intent);
			WebView web = about.findViewById(R.id.about_us_web);
			// The text is fetched asynchronously, so the test waits for the first
			// loadDataWithBaseURL before checking the title and content.
			waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
			assertEquals(c[1], ((TextView) about.findViewById(R.id.header_title_text)).getText().toString());
			assertEquals(c[2], shadowOf(web).getLastLoadDataWithBaseURL().data);
		}
	}

	/** A new shop with category, picked address and a photo is sent and then listed in the city of its point. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // ImageView.setImageURI of the photo decodes it
	public void addShop() throws Exception {
		login();
		// AddBusiness builds its category picker from app.cataList, so the list must be filled
		// before the screen starts.
		app.cataList = net().getIndexList().contents; // as HomeActivity does
		AddBusiness add = start(AddBusiness.class);
		// A unique name lets the name search at the end return exactly this shop.
		String name = "街角台球" + System.nanoTime() % 100000;
		((TextView) add.findViewById(R.id.add_bussiness_name)).setText(name);
		((TextView) add.findViewById(R.id.add_bussiness_phone)).setText("010-66668888");
		((TextView) add.findViewById(R.id.add_bussiness_summery)).setText("十张球桌，通宵营业");
		((TextView) add.findViewById(R.id.add_bussiness_project)).setText("斯诺克");
		((TextView) add.findViewById(R.id.add_bussiness_qq)).setText("123456");

		add.findViewById(R.id.add_bussiness_cata).performClick();
		// Item 5 is the last of the six categories that getIndexList returns; its id, checked
		// below, is "14".
		shadowOf(waitForDialog()).clickOnItem(5);
		assertEquals("台球厅", ((TextView) add.findViewById(R.id.add_bussiness_cata)).getText().toString());

		// Picked where the user now is, in 上海; no city was chosen.
		String where = "上海市黄浦区人民大道200号";
		// Sets the location fix the map screen will read; the shop's point and address come from
		// it.
		LocationClient.setFix(new BDLocation(31.2304, 121.4737, "上海市", where));
		add.findViewById(R.id.add_bussiness_map).performClick();
		// The test acts as the system: it starts the map screen with the intent AddBusiness asked
		// for, then hands the map's result back through receiveResult.
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		GetAdressMapActivity map = start(GetAdressMapActivity.class, pick.intent);
		TextView shown = map.findViewById(R.id.map_location_addr);
		waitUntil(() -> where.equals(shown.getText().toString()));
		map.findViewById(R.id.btnRight).performClick();
		// Confirming on the map screen must set RESULT_OK before its result intent is passed on.
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
		assertEquals(where, ((TextView) add.findViewById(R.id.add_bussiness_address)).getText().toString());

		add.findViewById(R.id.addImage).performClick();
		shadowOf(waitForDialog()).clickOnItem(0); // 拍照
		IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera intent carries the file Uri in EXTRA_OUTPUT, and the test writes an 8×8 PNG
		// there as a camera would.
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB),
				"png", new File(out.getPath())); // the camera's picture
		// The result intent is empty, so the screen has to find the photo at the Uri it chose
		// itself.
		shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		// Waits for the photo's loading dialog to close before submitting; submitting earlier
		// could send the shop without its image.
		waitForLoadingDone();

		add.findViewById(R.id.btnRight).performClick();
		waitForToast("提交成功，感谢您的分享");
		assertTrue(add.isFinishing());

		// Searches 上海 by the unique name; exactly one hit shows the shop was filed under the city
		// of the picked point.
		BusinessListResult found = net().getBusiness("getBusiness", null, "上海", null, null, null, null, "1", "12", name, LNG, LAT);
		assertEquals(1, found.contents.size());
		BusinessListItem item = found.contents.get(0);
		// Fetches the raw JSON so each field can be checked by its key.
		JSONObject shop = new JSONObject(net().mRequest.getBusinessDetail(item.eBusinessID, LAT, LNG, "0", "10"));
		assertEquals("010-66668888", shop.getString("eBusinessPhone"));
		assertEquals(where, shop.getString("eBusinessAddress"));
		assertEquals("14", shop.getString("eCategoryID"));
		assertEquals("上海", shop.getString("eCityName"));
		assertEquals(31.2304, shop.getDouble("eBusinesslatitude"), 1e-6);
		assertEquals(121.4737, shop.getDouble("eBusinesslongitude"), 1e-6);
		assertEquals("十张球桌，通宵营业", shop.getString("eBusinessInfo"));
		assertEquals("斯诺克", shop.getJSONArray("eBusinessProject").getJSONObject(0).getString("ProjectName"));
		assertEquals("123456", shop.getString("eBusinessQQ"));
		// The submitting user's name is recorded with the shop.
		assertEquals("小王", shop.getString("eBusinessUser"));
		assertEquals(1, shop.getJSONArray("techs").length());
		// One image, served under /files/, which is the photo uploaded above.
		assertTrue(shop.getJSONArray("techs").getJSONObject(0).getString("eTechImg").contains("/files/"));
	}

	/** City list and the GPS city; a pick is saved and brings the home screen to front. */
	@Test
	public void cityScreenPick() {
		LocationCityActivity screen = start(LocationCityActivity.class);
		ListView list = screen.findViewById(R.id.location_list);
		TextView gps = screen.findViewById(R.id.location_city);
		// The screen is ready only when all three cities are listed and the GPS city is shown.
		waitUntil(() -> list.getAdapter().getCount() == 3 && "北京".equals(gps.getText().toString()));
		// The GPS city's code is saved on its own, separate from the current city set by a pick.
		assertEquals("1", prefs.getGPSCityCode());
		assertEquals("上海", ((CityBean.City) list.getAdapter().getItem(1)).eCityName);

		// Picking position 1 saves both the city name and its code "2" as current.
		shadowOf(list).performItemClick(1);
		assertEquals("上海", prefs.getCurCity());
		assertEquals("2", prefs.getCurCityCode());
		Intent home = nextStarted(screen);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// Home is brought to the front with REORDER_TO_FRONT rather than started fresh, and the
		// city screen finishes.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		assertTrue(screen.isFinishing());
	}

	/** Every row of the more tab opens its screen; clearing the cache empties it. */
	@Test
	public void moreTabRowsAndClearCache() throws Exception {
		MoreActivity more = start(MoreActivity.class);
		// Each row pairs a view id with the activity it must start; about and disclaimer both open
		// AboutUsActivity.
		Object[][] rows = { { R.id.more_update, UpdateActivity.class }, { R.id.more_add, AddBusiness.class },
				{ R.id.more_about_us, AboutUsActivity.class }, { R.id.more_feedback, FeedbackActivity.class },
				{ R.id.more_collect, CollectBusinessActivity.class }, { R.id.more_disclaimer, AboutUsActivity.class } };
		for (Object[] row : rows) {
			more.findViewById((Integer) row[0]).performClick();
			Intent next = nextStarted(more);
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
			// Only the disclaimer row may set DISCLAIMER to true. getBooleanExtra defaults to
			// false, so a row that sets no extra also passes.
			assertEquals((Integer) row[0] == R.id.more_disclaimer, next.getBooleanExtra("DISCLAIMER", false));
		}

		com.nostra13.universalimageloader.core.ImageLoader uil = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		File dir = uil.getDiskCache().getDirectory();
		// The disk cache folder may not exist yet, so it is created before an empty file is placed
		// there.
		dir.mkdirs();
		new FileOutputStream(new File(dir, "cached-image")).close();
		// Puts a 4×4 bitmap in the memory cache so the clear can be seen emptying both caches.
		uil.getMemoryCache().put("http://x/a.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		more.findViewById(R.id.more_clearcahe).performClick();
		AlertDialog confirm = waitForDialog();
		assertEquals("确定清除图片缓存？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("清除成功");
		assertEquals(0, dir.list().length);
		assertTrue(uil.getMemoryCache().keys().isEmpty());
	}

	/** The VIP query answers the stand-in's flag and link. */
	@Test
	public void vipQuery() throws Exception {
		UpdateVIPVersion vip = net().vip();
		assertEquals(IApplication.code, vip.ReturnID);
		assertEquals("1", vip.eVip);
		assertEquals("http://www.example.com/vip", vip.eVipUrl);
	}

	/** The app's database opens with no table of its own; the manager's calls work on one. */
	@Test
	public void localDatabase() {
		// Creating the manager is enough to create the itotem.db file.
		DBManager db = new DBManager(app);
		assertTrue(app.getDatabasePath("itotem.db").exists());
		// android_metadata and sqlite_sequence are made by Android and SQLite themselves, so zero
		// rows means the app defined no table.
		try (Cursor c = db.query("sqlite_master", new String[] { "name" },
				"type='table' AND name NOT IN ('android_metadata','sqlite_sequence')", null, null)) {
			assertEquals(0, c.getCount());
		}
		// Creates a table through a second helper and closes it, so the manager's calls below run
		// on a table it did not create.
		DataBaseImpl same = new DataBaseImpl(app);
		same.getWritableDatabase().execSQL("CREATE TABLE note (id INTEGER PRIMARY KEY, text TEXT)");
		same.close();
		ContentValues cv = new ContentValues();
		cv.put("text", "a");
		// The same ContentValues is reused, and each put replaces "text". Rows a and b are
		// inserted, a is updated to c, and b is deleted, leaving only c.
		db.insert("note", cv, null);
		cv.put("text", "b");
		db.insert("note", cv, null);
		cv.put("text", "c");
		assertEquals(1, db.update("note", cv, "text=?", new String[] { "a" }));
		assertEquals(1, db.delete("note", "text=?", new String[] { "b" }));
		try (Cursor c = db.query("note", new String[] { "text" }, null, null, "id")) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			assertEquals("c", c.getString(0));
		}
	}

	/** The WeChat callback screen starts. */
	@Test
	public void weChatCallbackStarts() {
		WXEntryActivity wx = start(WXEntryActivity.class);
		// Only checks that the screen starts and does not finish at once.
		assertFalse(wx.isFinishing());
	}

	/** Rules: a wrong code is refused; the countdown resumes from the stored send time. */
	@Test
	public void loginWrongCodeAndCountdownResumes() {
		User_LoginActivity login = start(User_LoginActivity.class);
		String mobile = String.valueOf(MOBILES.incrementAndGet());
		((TextView) login.findViewById(R.id.phone)).setText(mobile);
		login.findViewById(R.id.btn_getcode).performClick();
		waitForToast("验证码已发送，请注意查收");
		// Chooses a code that differs from the real one even if the server happened to issue
		// 000000.
		String wrong = "000000".equals(server.lastCode(mobile)) ? "111111" : "000000";
		((TextView) login.findViewById(R.id.code)).setText(wrong);
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("验证码错误");
		assertFalse(login.isFinishing());
		// A refused code must leave no user stored and the screen open.
		assertNull(prefs.getUser());

		// reopened at once, 30 s later and 130 s later
		Button again = start(User_LoginActivity.class).findViewById(R.id.btn_getcode);
		waitUntil(() -> again.getText().toString().matches("还有1[01]\\d秒"));
		assertFalse(again.isEnabled());
		// Moves the send time 30 s back: about 120 − 30 = 90 s remain, and 89 is allowed because
		// some time passes before the check.
		prefs.setSmsTime(System.currentTimeMillis() - 30000);
		Button later = start(User_LoginActivity.class).findViewById(R.id.btn_getcode);
		waitUntil(() -> later.getText().toString().matches("还有(89|90)秒"));
		assertFalse(later.isEnabled());
		// At 130 s the countdown is over. Idling the main looper runs any pending UI update, after
		// which the button is reset and enabled.
		prefs.setSmsTime(System.currentTimeMillis() - 130000);
		Button expired = start(User_LoginActivity.class).findViewById(R.id.btn_getcode);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("获取验证码", expired.getText().toString());
		assertTrue(expired.isEnabled());
	}

	/** Rules: the feedback and add-shop forms refuse missing required fields and send nothing. */
	@Test
	public void requiredFieldsRefused() throws Exception {
		login();
		// The count from before the test, compared at the end to prove nothing new was sent.
		int feeds = server.feedback().size();
		FeedbackActivity fb = start(FeedbackActivity.class);
		((TextView) fb.findViewById(R.id.feedback_text)).setText("   ");
		fb.findViewById(R.id.btnRight).performClick();
		assertEquals("请输入你的反馈", toast());

		app.cataList = net().getIndexList().contents;
		AddBusiness add = start(AddBusiness.class);
		View submit = add.findViewById(R.id.btnRight);
		String name = "缺项商户" + System.nanoTime() % 100000;
		// Each step fills one more field and submits, expecting the message for the next missing
		// field. An empty first entry means nothing is filled yet; category is never chosen, so
		// the last step stops there.
		String[][] steps = { { "", "请输入商户名称" }, { "add_bussiness_name", "请输入商户电话" },
				{ "add_bussiness_phone", "请输入商户地址" }, { "add_bussiness_address", "请选择商户类别" } };
		for (String[] step : steps) {
			if (!step[0].isEmpty()) {
				int id = add.getResources().getIdentifier(step[0], "id", add.getPackageName());
				((TextView) add.findViewById(id)).setText(id == R.id.add_bussiness_name ? name : "  x ");
			}
			submit.performClick();
			assertEquals(step[1], toast());
		}
		// Runs pending main-thread work so that a late submit or finish would show up before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(add.isFinishing());
		assertEquals(feeds, server.feedback().size());
		// The unique name searched across all cities returns no shop, so none was sent.
		assertEquals(0, net().getBusiness("getBusiness", null, null, null, null, null, null, "1", "12", name, null, null).contentsNum);
	}

	/** Rules: the first commit's beans parse the stand-in's replies (by hand and by Gson). */
	@Test
	public void beansParseReplies() throws Exception {
		CityBean cities = net().getCityList();
		assertEquals(IApplication.code, cities.ReturnID);
		assertEquals(3, cities.contents.size());
		assertEquals("2", cities.contents.get(1).eCityID);
		assertEquals("上海", cities.contents.get(1).eCityName);

		EntertainmentResultBean cats = net().getIndexList();
		assertEquals(6, cats.contents.size());
		assertEquals("10", cats.contents.get(4).geteCategoryID());
		assertEquals("KTV", cats.contents.get(4).geteCategoryName());
		assertFalse(cats.contents.get(4).geteCategoryImg().isEmpty());

		BusinessListResult list = net().getBusiness("getBusiness", null, "北京", null, null, null, null, "1", "12", null, LNG, LAT);
		// contentsNum is the total match count and contents is one page: 15 Beijing shops with
		// page 1 of size 12 give 12 items.
		assertEquals(15, list.contentsNum);
		assertEquals(12, list.contents.size());
		assertEquals("4", list.contents.get(0).eBusinessID);
		assertFalse(list.contents.get(0).eBusinessDistance.isEmpty());
		assertEquals(5, list.eDistrictS.size());
		assertEquals("东城区", list.eDistrictS.get(1).eDistrictName);
		assertEquals(4, list.eDiscounts.size());
		assertEquals("1", list.ebusinesslikeS.get(1).likeID);
		assertEquals(7, list.eCategoryList.size());

		// Here the sixth argument "3" picks the sort, and the reply echoes it in orderBy; entry 2
		// of orderByList is 人气.
		HotRankBean hot = net().getBusinessList("getBusinessHotList", "9", "北京", null, null, "3", "1", "12", null, LNG, LAT);
		assertEquals(3, hot.contentsNum);
		assertEquals("温泉洗浴", hot.contents.get(0).eCategoryName);
		assertEquals("3", hot.orderBy);
		assertEquals("人气", hot.orderByList.get(2).orderByName);
		assertEquals("9", hot.eCategoryID);

		// Review pages count from "0" here, while list pages above start at "1"; size 10 returning
		// 10 means shop 1 has at least 10 reviews.
		BusinessDetail shop = net().getBusinessDetail("1", LAT, LNG, "0", "10");
		assertEquals("汤泉浴场", shop.eBusinessName);
		assertEquals(10, shop.evaluates.size());
		assertEquals(3, shop.techs.size());
		assertEquals(3, shop.tabs.size());
		assertNotNull(shop.techs.get(0).eTechBigImg);
		assertFalse(shop.eBusinessProject.isEmpty());
		assertFalse(shop.ebusinessDiscount.isEmpty());
	}
}
