/*
 * Robolectric tests that drive the shop detail screen and the screens it opens (review form, error
 * form, picture gallery, summary) through clicks, touch events and activity results. They then
 * check views, started intents, toasts, dialogs and the reports the server object recorded. Each
 * test opens a detail through openDetail, which waits until the name label is filled, because the
 * detail fills in only after its load. Started screens are not launched by Robolectric, so tests
 * take the recorded intent with nextStarted or getNextStartedActivityForResult and start the
 * target themselves. Tests set app.IMEI or log in first where likes count per phone or the tool
 * bar needs a user.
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
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mapapi.map.MapView;
import com.eltetor.yese.activity.BusinessDetailActivity;
import com.eltetor.yese.activity.BusinessSumeryActivity;
import com.eltetor.yese.activity.EvaluateActivity;
import com.eltetor.yese.activity.FeedErrorActivity;
import com.eltetor.yese.activity.TouchGalleryActivity;
import com.eltetor.yese.activity.User_LoginActivity;
import com.eltetor.yese.adapter.BusinessEvaluateAdapter;
import com.eltetor.yese.bean.BusinessDetail;
import com.eltetor.yese.bean.BusinessListItem;
import com.eltetor.yese.bean.Images;
import com.eltetor.yese.net.ItotemNetLib;
import com.eltetor.yese.net.ItotemRequest;
import com.eltetor.yese.view.BottomMenuDialog;
import com.eltetor.yese.view.MyRatingBarLarge;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Uses app, server, prefs, SEED_USER and the start, wait and nextStarted helpers of AppTestCase;
 * the assertions rely on the data behind shop ids such as 1 (twelve reviews), 2 (two reviews) and
 * 999 (unknown).
 */
public class DetailTest extends AppTestCase {

	/** The detail shows the shop, its reviews, pictures and map. */
	@Test
	public void detailShowsShop() {
		// Shop 1's first page holds ten of its twelve reviews, so the list has 10 rows while the
		// count label reads (12条).
		BusinessDetailActivity a = openDetail("1");
		assertEquals("汤泉浴场", text(a, R.id.business_detail_summery_name));
		assertTrue(Integer.parseInt(text(a, R.id.business_detail_summery_zan)) >= 25);
		// The discount text is the first child of the business_detail_summery_zhe group, not the
		// group itself.
		assertEquals("8.8折", ((TextView) ((ViewGroup) a.findViewById(R.id.business_detail_summery_zhe)).getChildAt(0)).getText().toString());
		LinearLayout projects = a.findViewById(R.id.business_detail_summery_xiangmu_);
		assertEquals(3, projects.getChildCount()); // column titles and two projects
		assertFalse(text(a, R.id.business_detail_jianjie).isEmpty());
		assertTrue(text(a, R.id.business_detail_summery_mark_text).startsWith("人均\u00A5 "));
		assertEquals("010-64001001", text(a, R.id.business_detail_summery_phone));
		assertEquals("东城区东直门大街12号", text(a, R.id.business_detail_summery_address));
		assertEquals("(12条)", text(a, R.id.business_detail_pingjia_num));
		assertEquals(10, reviews(a).getCount());
		assertEquals("图片(3)", text(a, R.id.business_menu_middle_text));
		assertEquals(3, ((GridView) a.findViewById(R.id.business_detail_gridview)).getAdapter().getCount());

		a.findViewById(R.id.business_detail_summery_address_layout).performClick();
		// Tapping the address row switches the flipper to its third page, index 2, which holds the
		// map.
		assertEquals(2, ((ViewFlipper) a.findViewById(R.id.business_detail_flipper)).getDisplayedChild());
		assertEquals("北京市东城区王府井大街1号", text(a, R.id.map_location_addr));
		assertEquals(2, ((MapView) a.findViewById(R.id.detail_bmapView)).getChildCount()); // own and shop markers
	}

	/** A pull up appends the second page of reviews; the short page ends paging. */
	@Test
	public void pullUpAppendsReviews() {
		BusinessDetailActivity a = openDetail("1");
		// pullUp scrolls to the last row and drags upward; the second page has fewer than ten
		// reviews, so the screen shows its 已加载完 toast.
		pullUp(a);
		waitForToast("已加载完");
		// 12 is the 10 of page one plus the 2 of page two, and index 11 is the last appended
		// review, so page two is added after page one rather than replacing it.
		assertEquals(12, reviews(a).getCount());
		assertEquals("水温正好，服务周到。", ((BusinessDetail.Evaluates) reviews(a).getItem(11)).eEvaluateContent);
	}

	/** A like counts once per phone; a repeat, and a praise, are refused with the server's message. */
	@Test
	public void likeOncePerPhone() {
		// A fresh random IMEI is a phone the server has no like from yet, so the first like is
		// accepted.
		app.IMEI = UUID.randomUUID().toString();
		BusinessDetailActivity a = openDetail("16");
		int likes = Integer.parseInt(text(a, R.id.business_detail_summery_zan));
		a.findViewById(R.id.business_detail_summery_zan).performClick();
		waitForToast("点赞成功");
		// The label rises by exactly one after the accepted like.
		assertEquals(String.valueOf(likes + 1), text(a, R.id.business_detail_summery_zan));

		a.findViewById(R.id.business_detail_summery_zan).performClick();
		waitForToast("您已经赞过该商户了");
		// The tool bar's praise is refused for the same phone as well, but its message comes as a
		// dialog instead of a toast.
		a.findViewById(R.id.business_detail_tool_bar_zan).performClick();
		assertEquals("您已经赞过该商户了", shadowOf(waitForDialog()).getMessage().toString());
	}

	/** A logged-in user adds the shop to favourites; the icon turns to menu_fav_, also on reopening. */
	@Test
	public void favouriteAdds() throws Exception {
		// A freshly made user starts with an empty favourite list, so after one add the server's
		// first entry must be shop 5.
		loginNewUser();
		BusinessDetailActivity a = openDetail("5");
		ImageView fav = a.findViewById(R.id.btnRight2);
		assertEquals(View.VISIBLE, fav.getVisibility());
		// getCreatedFromResId tells which drawable resource the icon was last set from; menu_fav
		// is the not-yet-favourite icon.
		assertEquals(R.drawable.menu_fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
		fav.performClick();
		waitForToast("收藏成功");
		assertEquals(R.drawable.menu_fav_, shadowOf(fav.getDrawable()).getCreatedFromResId());
		// The favourite is checked through the net library as well, not only by the icon.
		List<BusinessListItem> saved = ItotemNetLib.getInstance(app).geteBusinessFavorite().contents;
		assertEquals("5", saved.get(0).eBusinessID);
		// A second detail for the same shop is a new activity, so its filled icon must come from
		// loaded data rather than from the first screen.
		ImageView again = openDetail("5").findViewById(R.id.btnRight2);
		assertEquals(R.drawable.menu_fav_, shadowOf(again.getDrawable()).getCreatedFromResId());
	}

	/** Share opens the chooser with the shop's name and address. */
	@Test
	public void shareText() {
		BusinessDetailActivity a = openDetail("1");
		a.findViewById(R.id.btnRight).performClick();
		// The share intent is wrapped in the chooser's EXTRA_INTENT; its text joins the shop name
		// and the address.
		Intent chooser = nextStarted(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("告诉你个好地方：汤泉浴场,地址：东城区东直门大街12号", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The phone label and the tool bar dial the shop's number. */
	@Test
	public void callDials() {
		BusinessDetailActivity a = openDetail("1");
		for (int id : new int[] { R.id.business_detail_summery_phone, R.id.business_detail_tool_bar_phone }) {
			a.findViewById(id).performClick();
			List<String> dialled = new ArrayList<>();
			// A click may start more than one intent, so every started one is drained and only
			// dials are kept; exactly one dial per click is required.
			for (Intent i = nextStarted(a); i != null; i = nextStarted(a)) {
				if (Intent.ACTION_DIAL.equals(i.getAction())) {
					dialled.add(i.getDataString());
				}
			}
			assertEquals(Arrays.asList("tel:010-64001001"), dialled);
		}
	}

	/** The error menu sends types 1 and 2; 其他 opens the form that sends type 0 with the text. */
	@Test
	public void errorReports() {
		login();
		BusinessDetailActivity a = openDetail("2");
		// Each pair is a menu label and the report type the server must record for it.
		for (String[] item : new String[][] { { "商户已关", "1" }, { "位置错误", "2" } }) {
			// Counting before and after, and reading the new entry at index before, keeps the
			// check right when earlier reports for shop 2 of that type already exist.
			int before = reports("2", item[1]).size();
			menuItem(a, item[0]).performClick();
			waitForToast("提交成功，感谢您的反馈");
			assertEquals(before + 1, reports("2", item[1]).size());
			// Each report carries the logged-in user's mobile, here the one login() used.
			assertEquals(SEED_USER, reports("2", item[1]).get(before).get("mobile"));
		}
		// This label does not send at once; it starts FeedErrorActivity, whose free text is
		// reported as type 0.
		menuItem(a, "其他").performClick();
		Intent next = nextStarted(a);
		assertEquals(FeedErrorActivity.class.getName(), next.getComponent().getClassName());

		// The form is started from the recorded intent so it gets the shop id the detail passed
		// on.
		FeedErrorActivity form = start(FeedErrorActivity.class, next);
		// The random suffix lets the anyMatch below find this very report among earlier ones.
		String msg = "营业时间不对 " + UUID.randomUUID();
		((EditText) form.findViewById(R.id.feedback_text)).setText(msg);
		form.findViewById(R.id.btnRight).performClick();
		AlertDialog done = waitForDialog();
		assertEquals("信息提交成功", shadowOf(done).getMessage().toString());
		assertTrue(reports("2", "0").stream().anyMatch(r -> msg.equals(r.get("text"))));
		// Confirming the success dialog makes the form finish.
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(form::isFinishing);
	}

	/** A review with a picked photo: uploaded, its name sent; the detail reloads with the review, whose photo opens the gallery. */
	@Test
	@SuppressWarnings("unchecked")
	public void reviewWithPhoto() throws Exception {
		login();
		// Port 1 on loopback refuses connections, so any request sent to base_Url fails; the flow
		// below passes only if the photo and review avoid that address.
		ItotemRequest.base_Url = "http://127.0.0.1:1/index.php"; // the photo and review go to base_SUrl only
		BusinessDetailActivity a = openDetail("17");
		a.findViewById(R.id.business_detail_tool_bar_dianping).performClick();
		// The review screen is started for a result; the same intent is later handed back with
		// RESULT_OK to make the detail reload.
		Intent forResult = shadowOf(a).getNextStartedActivityForResult().intent;
		EvaluateActivity e = start(EvaluateActivity.class, forResult);

		// Unique text bytes rather than a real image let the stored file be compared byte for byte
		// with what was picked.
		byte[] photo = ("picked photo " + UUID.randomUUID()).getBytes("UTF-8");
		File file = File.createTempFile("picked", ".jpg");
		Files.write(file.toPath(), photo);
		pickPhoto(e, file);

		((MyRatingBarLarge) e.findViewById(R.id.values)).setRating(4);
		((EditText) e.findViewById(R.id.eEvaluateMoney)).setText("66");
		String text = "很干净 " + UUID.randomUUID();
		((EditText) e.findViewById(R.id.evaluate_text)).setText(text);
		e.findViewById(R.id.btnRight).performClick();
		// Waits until the newest dialog is an alert with the 评论成功！ message; any other dialog shown
		// before it does not count.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& "评论成功！".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(e::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());

		// Handing RESULT_OK to the detail is what triggers the reload that must put the new review
		// first.
		shadowOf(a).receiveResult(forResult, Activity.RESULT_OK, null);
		waitUntil(() -> reviews(a).getCount() > 0 && text.equals(((BusinessDetail.Evaluates) reviews(a).getItem(0)).eEvaluateContent));
		// The shop had no reviews: the count shows now.
		assertEquals("(1条)", text(a, R.id.business_detail_pingjia_num));
		assertTrue(a.findViewById(R.id.business_detail_pingjia_num).isShown());
		BusinessDetail.Evaluates mine = (BusinessDetail.Evaluates) reviews(a).getItem(0);
		assertEquals("小王", mine.eEvaluateName);
		assertEquals(4, mine.eEvaluateStar);
		// The stored image URL must serve exactly the picked bytes, so the upload sent the file
		// unchanged.
		try (InputStream in = new URL(mine.eEvaluateImg).openStream()) {
			assertArrayEquals(photo, in.readAllBytes());
		}
		// From a review, its photo opens the gallery on it.
		View row = reviews(a).getView(0, null, (ViewGroup) a.findViewById(R.id.business_detail_pingjia_list));
		// The row is built with getView, as the list would build it, so its photo can be clicked
		// without scrolling or layout.
		row.findViewById(R.id.business_detail_evaluate_img).performClick();
		Intent gallery = nextStarted(a);
		// The gallery gets the photo inside its items extra as a list of Images whose first entry
		// has it as eTechBigImg.
		assertEquals(mine.eEvaluateImg, ((List<Images>) gallery.getSerializableExtra("items")).get(0).eTechBigImg);
		TouchGalleryActivity g = start(TouchGalleryActivity.class, gallery);
		assertEquals("查看大图(1/1)", text(g, R.id.business_pics_title_text));

		// After paging the reviews, a posted one reloads page 0: once, at the top, the labels once.
		ItotemNetLib net = ItotemNetLib.getInstance(app);
		// Eleven reviews added directly through the net library give the shop opened next more
		// than one page of ten, so a pull up has a second page.
		for (int i = 0; i < 11; i++) {
			net.addBusinessEvaluate("5", "78", "第" + i + "次来", "7", "", app.IMEI);
		}
		BusinessDetailActivity b = openDetail("7");
		pullUp(b);
		waitForToast("已加载完");
		b.findViewById(R.id.business_detail_tool_bar_dianping).performClick();
		Intent again = shadowOf(b).getNextStartedActivityForResult().intent;
		String last = "又来了 " + UUID.randomUUID();
		// This review is posted directly before the result is delivered, so the reload after
		// RESULT_OK must show it first although the review screen never ran.
		net.addBusinessEvaluate("5", "78", last, "7", "", app.IMEI);
		shadowOf(b).receiveResult(again, Activity.RESULT_OK, null);
		waitUntil(() -> last.equals(((BusinessDetail.Evaluates) reviews(b).getItem(0)).eEvaluateContent));
		// After paging the list had more than ten rows; exactly ten now means the reload replaced
		// the list with page 0 instead of appending to it.
		assertEquals(10, reviews(b).getCount());
		// Two children in the discount group and three in the projects group, as on a first load,
		// mean the reload did not add the summary labels a second time.
		assertEquals(2, ((ViewGroup) b.findViewById(R.id.business_detail_summery_zhe)).getChildCount());
		assertEquals(3, ((ViewGroup) b.findViewById(R.id.business_detail_summery_xiangmu_)).getChildCount());
	}

	/** A picked picture that is empty is left out; the review is sent without it. */
	@Test
	public void emptyPhotoLeftOut() throws Exception {
		login();
		// The form is started on its own with only the shop id extra, without a detail behind it.
		EvaluateActivity e = start(EvaluateActivity.class, new Intent(app, EvaluateActivity.class).putExtra("id", "7"));
		// createTempFile makes a zero-length file, so the picked picture has no bytes.
		pickPhoto(e, File.createTempFile("empty", ".jpg"));
		((EditText) e.findViewById(R.id.eEvaluateMoney)).setText("50");
		((EditText) e.findViewById(R.id.evaluate_text)).setText("还行");
		e.findViewById(R.id.btnRight).performClick();
		// The success dialog shows the empty picture was dropped instead of making the submission
		// fail.
		assertEquals("评论成功！", shadowOf(waitForDialog()).getMessage().toString());
	}

	/** Before the detail has loaded (here it fails), share does nothing and the error menu still reports the shop. */
	@Test
	public void shareAndErrorMenuBeforeDetail() {
		login();
		// Shop 999 makes the detail load fail, so no detail data exists while the buttons below
		// are pressed.
		BusinessDetailActivity a = start(BusinessDetailActivity.class, new Intent(app, BusinessDetailActivity.class).putExtra("id", "999"));
		waitForToast("商户不存在");
		a.findViewById(R.id.btnRight).performClick();
		// With no detail loaded, share starts no intent at all.
		assertNull(nextStarted(a));
		menuItem(a, "商户已关").performClick();
		// The report is still sent with the id from the intent, and the server's refusal of that
		// id comes back as the same toast as the load.
		waitForToast("商户不存在");
	}

	/** A grid picture opens the gallery at it; paging moves the title. */
	@Test
	public void galleryPages() {
		BusinessDetailActivity a = openDetail("1");
		GridView grid = a.findViewById(R.id.business_detail_gridview);
		// The second cell, position 1, opens the gallery, whose title counts from one, so it reads
		// 2/3.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent next = nextStarted(a);
		assertEquals(TouchGalleryActivity.class.getName(), next.getComponent().getClassName());
		TouchGalleryActivity g = start(TouchGalleryActivity.class, next);
		assertEquals("查看大图(2/3)", text(g, R.id.business_pics_title_text));
		((ViewPager) g.findViewById(R.id.gallery_viewer)).setCurrentItem(2);
		// The page change reaches the title through the main looper, so it is idled before the
		// title is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("查看大图(3/3)", text(g, R.id.business_pics_title_text));
	}

	/** The summary screen shows application.businessDetail. */
	@Test
	public void summaryShowsDetail() throws Exception {
		// With app.businessDetail unset, the summary starts with an empty phone label.
		BusinessSumeryActivity empty = start(BusinessSumeryActivity.class);
		assertEquals("", text(empty, R.id.business_detail_summery_phone));
		// The summary only reads app.businessDetail and loads nothing, so the test fills it
		// straight from the net library before starting it.
		app.businessDetail = ItotemNetLib.getInstance(app).getBusinessDetail("4", "39.915", "116.404", "0", "10");
		BusinessSumeryActivity s = start(BusinessSumeryActivity.class);
		assertEquals("010-65004004", text(s, R.id.business_detail_summery_phone));
		assertEquals("东城区王府井大街88号", text(s, R.id.business_detail_summery_address));
		assertEquals(app.businessDetail.eBusinessDistance, text(s, R.id.business_detail_summery_distance));
		assertEquals(app.businessDetail.eBusinessInfo, text(s, R.id.business_detail_jianjie));
		app.businessDetail = null;
	}

	// ---- rules ----

	/** A first page shorter than ten ends paging at once: a pull up loads nothing more. */
	@Test
	public void shortFirstReviewPageEndsPaging() {
		// Shop 2 has two reviews, fewer than ten, so the first page already ends paging.
		BusinessDetailActivity a = openDetail("2");
		assertEquals(2, reviews(a).getCount());
		pullUp(a);
		// There is nothing to wait for here, so a fixed half second passes; an unchanged count and
		// no toast then show no second page was handled.
		idleFor(500);
		assertEquals(2, reviews(a).getCount());
		assertNull(ShadowToast.getLatestToast());
	}

	/** A praise is the phone's like: a like after it is refused, also once the detail is reopened; another phone may still like. */
	@Test
	public void likeRefusedForSamePhoneOnly() {
		app.IMEI = UUID.randomUUID().toString();
		BusinessDetailActivity a = openDetail("18");
		int likes = Integer.parseInt(text(a, R.id.business_detail_summery_zan));
		// The tool bar praise counts as this phone's like, on the server and in a reopened detail.
		a.findViewById(R.id.business_detail_tool_bar_zan).performClick();
		// likesOnServer reads the count from the net library, so the check does not rest on any
		// screen's label.
		waitUntil(() -> likesOnServer("18") == likes + 1);
		BusinessDetailActivity again = openDetail("18");
		assertEquals(String.valueOf(likes + 1), text(again, R.id.business_detail_summery_zan));
		again.findViewById(R.id.business_detail_summery_zan).performClick();
		waitForToast("您已经赞过该商户了");
		// A new IMEI is a new phone, so the same screen's like is accepted and the server count
		// reaches likes + 2.
		app.IMEI = UUID.randomUUID().toString();
		again.findViewById(R.id.business_detail_summery_zan).performClick();
		waitForToast("点赞成功");
		assertEquals(likes + 2, likesOnServer("18"));
	}

	/** The review needs text and spend; the error form needs non-blank text. */
	@Test
	public void formsRefuseMissingFields() {
		login();
		EvaluateActivity e = start(EvaluateActivity.class, new Intent(app, EvaluateActivity.class).putExtra("id", "17"));
		((EditText) e.findViewById(R.id.eEvaluateMoney)).setText("50");
		// Spend without text fails on the text first.
		e.findViewById(R.id.btnRight).performClick();
		assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
		((EditText) e.findViewById(R.id.eEvaluateMoney)).setText("");
		((EditText) e.findViewById(R.id.evaluate_text)).setText("不错");
		// Text without spend gives the spend message.
		e.findViewById(R.id.btnRight).performClick();
		assertEquals("请输入人均消费值", ShadowToast.getTextOfLatestToast());

		// All reports are counted before and after, so the blank form must add none.
		int before = server.reports().size();
		FeedErrorActivity f = start(FeedErrorActivity.class, new Intent(app, FeedErrorActivity.class).putExtra("id", "2"));
		((EditText) f.findViewById(R.id.feedback_text)).setText("   ");
		// Three spaces count as blank: a toast, no dialog and no new report.
		f.findViewById(R.id.btnRight).performClick();
		assertEquals("请输入你的反馈", ShadowToast.getTextOfLatestToast());
		// The short wait gives any request time to show a dialog before its absence is checked.
		idleFor(300);
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(before, server.reports().size());
	}

	/** Logged out, review and error report open the login screen, and the favourite icon is hidden. */
	@Test
	public void loggedOutToolBarOpensLogin() {
		BusinessDetailActivity a = openDetail("1");
		// Logged out, the favourite icon is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btnRight2).getVisibility());
		for (int id : new int[] { R.id.business_detail_tool_bar_dianping, R.id.business_detail_tool_bar_error }) {
			a.findViewById(id).performClick();
			assertEquals(User_LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		}
		// Neither button opened the error menu dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof BottomMenuDialog);
	}

	// ---- helpers ----

	private BusinessDetailActivity openDetail(String id) {
		BusinessDetailActivity a = start(BusinessDetailActivity.class,
				new Intent(app, BusinessDetailActivity.class).putExtra("id", id));
		// Every test that reads detail views needs this wait, because the name label is empty
		// until the detail has loaded.
		waitUntil(() -> !text(a, R.id.business_detail_summery_name).isEmpty());
		return a;
	}

	/** Picks file through 从相册选择 as the media store's picture. */
	private void pickPhoto(EvaluateActivity e, File file) {
		// Pictures.query reads this static path, so it must be set before the picked uri is
		// resolved.
		Pictures.path = file.getAbsolutePath();
		Robolectric.buildContentProvider(Pictures.class).create("media");
		e.findViewById(R.id.evaluate_camera).performClick();
		shadowOf(waitForDialog()).clickOnItem(1); // 从相册选择
		Intent pick = shadowOf(e).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Pictures ignores the uri, so any image uri under media gives back file's path.
		shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The review rows (the list's own headers excluded). */
	private static BusinessEvaluateAdapter reviews(Activity a) {
		// The pull-to-refresh view wraps a ListView whose adapter is wrapped again in a
		// HeaderViewListAdapter for the headers; unwrapping both reaches the review adapter.
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.business_detail_pingjia_list)).getRefreshableView();
		return (BusinessEvaluateAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private void pullUp(Activity a) {
		PullToRefreshListView pull = a.findViewById(R.id.business_detail_pingjia_list);
		ListView list = pull.getRefreshableView();
		// The drag counts as a pull up only with the list at its last row, so it is scrolled there
		// and the looper idled first.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Three events at x 100 move the finger from y 300 to y 200, 100 pixels upward, within 20
		// ms.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
	}

	private int likesOnServer(String id) {
		try {
			// Checked exceptions are rethrown unchecked so this can be called inside waitUntil
			// lambdas.
			return ItotemNetLib.getInstance(app).getBusinessDetail(id, "", "", "0", "1").eBusinessLikeNum;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void idleFor(long ms) {
		// The end time is fixed once; waitUntil then passes once the wall clock is beyond it, for
		// example 500 ms later for idleFor(500).
		long end = System.currentTimeMillis() + ms;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	private View menuItem(BusinessDetailActivity a, String label) {
		// Each call opens the error menu from the tool bar again and reads the newest dialog, so
		// the label is searched in a freshly shown menu.
		a.findViewById(R.id.business_detail_tool_bar_error).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		ViewGroup items = menu.findViewById(R.id.btn_layout);
		for (int i = 0; i < items.getChildCount(); i++) {
			View v = items.getChildAt(i);
			// Only TextView children of btn_layout are items; the first whose text equals the
			// label is returned, and no match fails the test.
			if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	private static List<Map<String, String>> reports(String shop, String type) {
		// Each report is a map of form fields; one is kept when both eBusinessID and type match.
		return server.reports().stream().filter(r -> shop.equals(r.get("eBusinessID")) && type.equals(r.get("type")))
				.collect(Collectors.toList());
	}

	/** Logs a new mobile in through the server and stores it as the app's user. */
	private void loginNewUser() throws Exception {
		// 139 plus a number from 10000000 to 99999998 (Math.random() stays below 1, so the int
		// part tops out at 89999998) gives an 11-digit mobile.
		String mobile = "139" + (10000000 + (int) (Math.random() * 89999999));
		ItotemNetLib net = ItotemNetLib.getInstance(app);
		// The code is requested first so server.lastCode has one to hand to the login.
		net.getVerificationCode(mobile, "1");
		prefs.setUser(net.UserLogin(mobile, server.lastCode(mobile)));
	}

	/** The gallery's media store: answers the DATA column of a picked image with a file's path. */
	public static class Pictures extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself; the test can only reach it
		 * through the class.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its uri or projection, gets one row whose DATA column is path.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Only query is answered: insert gives null, and delete and update change zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
