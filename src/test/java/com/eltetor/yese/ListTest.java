package com.eltetor.yese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.eltetor.yese.activity.BusinessDetailActivity;
import com.eltetor.yese.activity.BusinessListActivity;
import com.eltetor.yese.activity.GetAdressMapActivity;
import com.eltetor.yese.activity.MapActivity;
import com.eltetor.yese.activity.RankActivity;
import com.eltetor.yese.adapter.BuinessAdapter;
import com.eltetor.yese.adapter.RankListAdapter;
import com.eltetor.yese.bean.BusinessBean;
import com.eltetor.yese.bean.BusinessListItem;
import com.eltetor.yese.bean.GetBusinessParams;
import com.iss.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Shop list, filters and list map; pick address; map tab; ranking tab. */
public class ListTest extends AppTestCase {
	private static final String FIX_ADDR = "北京市东城区王府井大街1号";
	private static final String MOVED_ADDR = "北京市海淀区中关村大街27号";

	/** The fix the splash asks for before any list opens (StartPageActivity: startLocation(null)). */
	private void located() {
		app.startLocation(null);
		// A latitude of 0 means no fix has arrived yet.
		waitUntil(() -> app.lat != 0);
	}

	/** The next fix is at 中关村, where shop 3 is the nearest. */
	private static void moveFix() {
		LocationClient.setFix(new BDLocation(39.983, 116.3155, "北京市", MOVED_ADDR));
	}

	/** Lets answers that may still come in arrive. */
	private void idleFor(long ms) {
		// The deadline is taken once, so the wait ends when the clock passes it, whatever else
		// happens.
		long end = System.currentTimeMillis() + ms;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** BusinessListActivity as HomeActivity and CityDistrictActivity start it. */
	private BusinessListActivity openList(GetBusinessParams param) {
		Intent intent = new Intent(app, BusinessListActivity.class);
		intent.putExtra("param", param);
		return start(BusinessListActivity.class, intent);
	}

	private static PullToRefreshListView pullList(Activity a, int id) {
		return a.findViewById(id);
	}

	private static ListAdapter inner(PullToRefreshListView p) {
		// The shop list has header views, so ListView wraps its adapter in a
		// HeaderViewListAdapter; the wrapped adapter's count and rows leave those headers out.
		return ((HeaderViewListAdapter) p.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private static List<String> ids(PullToRefreshListView p) {
		List<String> ids = new ArrayList<>();
		for (BusinessListItem i : ((BuinessAdapter) inner(p)).getData()) {
			ids.add(i.eBusinessID);
		}
		return ids;
	}

	private void waitRows(PullToRefreshListView p, int n) {
		waitUntil(() -> inner(p).getCount() == n);
	}

	/** A swipe on the pull list: down, move, up. */
	private static void swipe(PullToRefreshListView p, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y1, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	/** Scrolls the list to its end, then pulls 100 px past it. */
	private void pull(PullToRefreshListView p, boolean up) {
		ListView lv = p.getRefreshableView();
		if (up) {
			lv.setSelection(lv.getCount() - 1);
		} else {
			// A 5000 px downward swipe scrolls the list to its top before the pull.
			swipe(p, 0, 5000);
		}
		// The condition is true at once, so this only passes through waitUntil once before the
		// pull starts.
		waitUntil(() -> true);
		// From y 200 to 100 is a 100 px pull upward past the end, from 200 to 300 a 100 px pull
		// downward past the top.
		swipe(p, 200, up ? 100 : 300);
	}

	/** Opens a filter menu with its tab and taps the row with that label. */
	private static void pick(Activity a, View tab, int menuId, String label) {
		tab.performClick();
		ListView menu = a.findViewById(menuId);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			// Rows are matched by the text in their R.id.text view, so the label must equal it
			// exactly.
			if (label.equals(((TextView) row.findViewById(R.id.text)).getText().toString())) {
				menu.performItemClick(row, i, i);
				return;
			}
		}
		// Fails the test when the menu has no row with that label.
		throw new AssertionError("no menu row " + label);
	}

	private String detailId(Activity a) {
		Intent next = nextStarted(a);
		assertEquals(BusinessDetailActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("id");
	}

	/** Taps list row i (below the pull indicator and the ad header). */
	private static void tapRow(PullToRefreshListView p, int i) {
		ListView lv = p.getRefreshableView();
		// The list position counts the pull indicator and the ad header before the shop rows, so
		// row i sits at i plus the header count; the id passed is the plain row index.
		lv.performItemClick(null, i + lv.getHeaderViewsCount(), i);
	}

	/**
	 * 12 nearest shops with distances, reloaded when the fix moves after opening; pull up adds
	 * page 2; past it 已加载全部内容; pull down reloads page 1.
	 */
	@Test
	public void listPagesNearFix() {
		located();
		moveFix();
		BusinessListActivity a = openList(new GetBusinessParams());
		PullToRefreshListView p = pullList(a, R.id.business_list);
		// The first load may still answer for the fix before moveFix, so this waits until shop 3,
		// the nearest to the moved fix, comes first.
		waitUntil(() -> inner(p).getCount() > 0 && "3".equals(ids(p).get(0)));
		// A late answer for the old fix could still replace the rows, so wait before counting
		// them.
		idleFor(500);
		assertEquals(12, inner(p).getCount());
		View first = inner(p).getView(0, null, p.getRefreshableView());
		String distance = ((TextView) first.findViewById(R.id.business_list_item_distance)).getText().toString();
		assertTrue(distance, distance.matches("\\d+m|\\d+\\.\\dkm"));
		assertEquals("附近场所", ((TextView) a.findViewById(R.id.business_header_title_text)).getText().toString());

		pull(p, true);
		waitUntil(() -> inner(p).getCount() > 12);
		int all = inner(p).getCount();
		// Page 2 adds between 3 and 12 rows; the set check below shows no shop of page 1 came back
		// on page 2.
		assertTrue(all >= 15 && all <= 24);
		assertEquals(all, new HashSet<>(ids(p)).size());

		pull(p, true);
		waitForToast("已加载全部内容");
		assertEquals(all, inner(p).getCount());

		pull(p, false);
		waitRows(p, 12);
		assertEquals("3", ids(p).get(0));
	}

	/** Menus 4, 3, 1, 2 (like, discount, district, category) each reload page 1 with the filter. */
	@Test
	public void listFiltersReloadPageOne() {
		located();
		BusinessListActivity a = openList(new GetBusinessParams());
		PullToRefreshListView p = pullList(a, R.id.business_list);
		waitRows(p, 12);
		a.findViewById(R.id.business_menu_4).performClick();
		waitUntil(() -> "10".equals(ids(p).get(0)));
		assertMostLikedFirst(p);
		pick(a, a.findViewById(R.id.business_menu_3), R.id.menu_3, "立减");
		waitRows(p, 4);
		assertMostLikedFirst(p, "10", "7", "2", "8");
		pick(a, a.findViewById(R.id.business_menu_1), R.id.menu_1, "朝阳区");
		waitRows(p, 2);
		assertMostLikedFirst(p, "10", "2");
		// Lets late answers and the row layout settle before the visible rows are checked.
		idleFor(300);
		assertStarsShown(p);
		assertEquals("朝阳区", ((TextView) a.findViewById(R.id.business_menu_1)).getText().toString());
		pick(a, a.findViewById(R.id.business_menu_2), R.id.menu_2, "酒吧");
		waitRows(p, 1);
		assertEquals("10", ids(p).get(0));
	}

	/** Each shown row has as many full stars as its shop's whole stars, also in a reused row. */
	private static void assertStarsShown(PullToRefreshListView p) {
		ListView lv = p.getRefreshableView();
		for (int i = 0; i < lv.getChildCount(); i++) {
			ViewGroup star = lv.getChildAt(i).findViewById(R.id.business_list_item_mark_star);
			if (star == null) continue;
			BusinessListItem item = (BusinessListItem) lv.getItemAtPosition(lv.getFirstVisiblePosition() + i);
			int full = 0;
			for (int k = 0; k < star.getChildCount(); k++) {
				full += shadowOf(((ImageView) star.getChildAt(k)).getDrawable()).getCreatedFromResId() == R.drawable.star_full ? 1 : 0;
			}
			// The cast to int drops the fraction, so a star value of 4.5 must show 4 full stars.
			assertEquals(item.eBusinessName, (int) Float.parseFloat(item.eBusinessStar), full);
		}
	}

	/** The rows are liked shops, most liked first (likes change with other tests), and are these shops. */
	private static void assertMostLikedFirst(PullToRefreshListView p, String... shops) {
		// Starts at the largest int so the first row always passes; equal likes are allowed next
		// to each other.
		int last = Integer.MAX_VALUE;
		for (BusinessListItem i : ((BuinessAdapter) inner(p)).getData()) {
			int likes = Integer.parseInt(i.eBusinessLikeNum);
			assertTrue(likes > 0 && likes <= last);
			last = likes;
		}
		if (shops.length > 0) {
			assertEquals(new HashSet<>(Arrays.asList(shops)), new HashSet<>(ids(p)));
		}
	}

	/**
	 * The map shows the own marker and one per shop the list shows, also after paging; a marker
	 * shows its info window, whose tap opens the shop; the map's 重新定位 locates again.
	 */
	@Test
	public void listMapMarkersOpenDetail() {
		located();
		BusinessListActivity a = openList(new GetBusinessParams());
		PullToRefreshListView p = pullList(a, R.id.business_list);
		waitRows(p, 12);
		a.findViewById(R.id.business_list_showmap).performClick();
		MapView map = a.findViewById(R.id.bmapView);
		assertEquals(1 + 12, map.getChildCount());
		a.findViewById(R.id.business_list_showlist).performClick();
		pull(p, true);
		waitUntil(() -> inner(p).getCount() > 12);
		a.findViewById(R.id.business_list_showmap).performClick();
		assertEquals(1 + ids(p).size(), map.getChildCount());
		// Child 0 of the map is the own marker, so child 1 + 13 is the marker of list row 13, the
		// second row of page 2.
		map.getChildAt(1 + 13).performClick();
		// Tapping a marker adds its info window as one more child, the last one, which the next
		// line taps.
		assertEquals(1 + ids(p).size() + 1, map.getChildCount());
		map.getChildAt(map.getChildCount() - 1).performClick();
		assertEquals(ids(p).get(13), detailId(a));

		moveFix();
		a.findViewById(R.id.goBusiness).performClick();
		TextView addr = a.findViewById(R.id.addr_map);
		waitUntil(() -> MOVED_ADDR.equals(addr.getText().toString()));
	}

	/** Located address shown; a drag reverse-geocodes the map centre; 完成 returns address, lat, lng of that point. */
	@Test
	public void pickAddressReturnsDraggedPoint() {
		located();
		Intent intent = new Intent(app, GetAdressMapActivity.class);
		intent.putExtra("lat", String.valueOf(app.lat));
		intent.putExtra("lng", String.valueOf(app.lng));
		GetAdressMapActivity a = start(GetAdressMapActivity.class, intent);
		TextView addr = a.findViewById(R.id.map_location_addr);
		waitUntil(() -> FIX_ADDR.equals(addr.getText().toString()));

		MapView map = a.findViewById(R.id.bmapView);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 200, 0));
		assertEquals("正在获取位置...", addr.getText().toString());
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 200, 0));
		// Once the lookup answers, the address text is the point as lat,lng, which the next line
		// splits.
		waitUntil(() -> addr.getText().toString().matches("[\\d.]+,[\\d.]+"));
		String[] point = addr.getText().toString().split(",");
		// The fix's latitude is 39.915, so the picked point must lie at least 0.001 away from it
		// to show the drag moved it.
		assertTrue(Math.abs(Double.parseDouble(point[0]) - 39.915) > 0.001);

		a.findViewById(R.id.btnRight).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent back = shadowOf(a).getResultIntent();
		assertEquals(addr.getText().toString(), back.getStringExtra("address"));
		// The returned point is the one whose address is returned, not the first fix.
		assertEquals("lat of the picked point", Double.parseDouble(point[0]), Double.parseDouble(back.getStringExtra("lat")), 1e-5);
		assertEquals("lng of the picked point", Double.parseDouble(point[1]), Double.parseDouble(back.getStringExtra("lng")), 1e-5);
	}

	/** Opened without a point, the fix takes the loading dialog away; 完成 during a lookup returns the looked-up point. */
	@Test
	public void doneDuringLookup() {
		GetAdressMapActivity a = start(GetAdressMapActivity.class);
		TextView addr = a.findViewById(R.id.map_location_addr);
		waitUntil(() -> FIX_ADDR.equals(addr.getText().toString()));
		// The loading dialog shown at start must be gone once the fix arrives.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		MapView map = a.findViewById(R.id.bmapView);
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 200, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 200, 0));
		a.findViewById(R.id.btnRight).performClick();
		// While the lookup runs, 完成 does not finish at once; the screen finishes only after the
		// answer, returning that point.
		assertFalse(a.isFinishing());
		waitUntil(a::isFinishing);
		Intent back = shadowOf(a).getResultIntent();
		String[] point = back.getStringExtra("address").split(",");
		assertEquals(Double.parseDouble(point[0]), Double.parseDouble(back.getStringExtra("lat")), 1e-5);
	}

	/** The map tab shows the located address and one marker per nearby shop plus its own. */
	@Test
	public void mapTabShowsNearbyShops() {
		MapActivity a = start(MapActivity.class);
		TextView addr = a.findViewById(R.id.map_location_addr);
		// The list stays null until the nearby shops have loaded.
		waitUntil(() -> a.resultDataNm != null);
		assertEquals(FIX_ADDR, addr.getText().toString());
		assertTrue(a.resultDataNm.size() >= 15);
		assertEquals("4", a.resultDataNm.get(0).eBusinessID);
		// One marker per loaded shop plus the own marker.
		assertEquals(1 + a.resultDataNm.size(), ((MapView) a.findViewById(R.id.bmapView)).getChildCount());
	}

	/** Hot list three to a row, paging to its end, category and order menus reload page 1, a tap opens the shop. */
	@Test
	public void rankHotListPagesFiltersAndOpens() {
		located();
		RankActivity a = start(RankActivity.class);
		PullToRefreshListView p = pullList(a, R.id.rank_list);
		RankListAdapter rows = (RankListAdapter) inner(p);
		waitUntil(() -> rows.getData().size() == 12);
		// Twelve shops at three to a row make 4 adapter rows.
		assertEquals(4, rows.getCount());
		pull(p, true);
		waitUntil(() -> rows.getData().size() > 12);
		pull(p, true);
		waitForToast("已加载全部内容");

		View header = p.getRefreshableView().findViewById(R.id.rank_menu_left);
		pick(a, header, R.id.menu_1, "足疗保健");
		waitUntil(() -> rows.getData().size() == 3);
		assertEquals("7", rows.getData().get(0).eBusinessID);
		pick(a, p.getRefreshableView().findViewById(R.id.rank_menu_right), R.id.menu_3, "人气");
		// By distance the category is 7, 9, 8; by likes (seed 30, 5, 1) it is sorted.
		waitUntil(() -> likes(rows, 0) >= likes(rows, 1) && likes(rows, 1) >= likes(rows, 2));
		assertEquals("7", rows.getData().get(0).eBusinessID);
		// The three shops of this category fit in one row.
		assertEquals(1, rows.getCount());

		// Each rank row is a group whose first child is a TableRow of up to three shop cells; cell
		// 1 is the second shop.
		TableRow row = (TableRow) ((ViewGroup) rows.getView(0, null, p.getRefreshableView())).getChildAt(0);
		assertEquals(3, row.getChildCount());
		BusinessBean second = rows.getData().get(1);
		assertEquals(second.eBusinessName, ((TextView) row.getChildAt(1).findViewById(R.id.rank_item_title)).getText().toString());
		row.getChildAt(1).performClick();
		assertEquals(second.eBusinessID, detailId(a));
	}

	private static int likes(RankListAdapter rows, int i) {
		return Integer.parseInt(rows.getData().get(i).eBusinessLikeNum);
	}

	/** A short last row shows only its shops, also when a full row of the page before is reused for it. */
	@Test
	public void rankShortRowShowsOnlyItsShops() {
		located();
		RankActivity a = start(RankActivity.class);
		PullToRefreshListView p = pullList(a, R.id.rank_list);
		RankListAdapter rows = (RankListAdapter) inner(p);
		waitUntil(() -> rows.getData().size() == 12);
		pick(a, p.getRefreshableView().findViewById(R.id.rank_menu_left), R.id.menu_1, "台球厅");
		waitUntil(() -> rows.getData().size() == 2);
		idleFor(300);
		List<String> shown = new ArrayList<>();
		ListView lv = p.getRefreshableView();
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Only TableLayout children are rank rows; the pull indicator and headers are skipped.
			if (lv.getChildAt(i) instanceof TableLayout) {
				TableRow row = (TableRow) ((TableLayout) lv.getChildAt(i)).getChildAt(0);
				for (int k = 0; k < row.getChildCount(); k++) {
					shown.add(((TextView) row.getChildAt(k).findViewById(R.id.rank_item_title)).getText().toString());
				}
			}
		}
		// The last row has two cells; a reused full row must not keep a third shop from the page
		// before.
		assertEquals("cells shown", Arrays.asList("一杆台球", "金杆台球厅"), shown);
	}

	/** Rows are found at position - 2 (pull indicator and ad header), also on page 2. */
	@Test
	public void listRowTapsOpenTheirShopAfterPaging() {
		located();
		BusinessListActivity a = openList(new GetBusinessParams());
		PullToRefreshListView p = pullList(a, R.id.business_list);
		waitRows(p, 12);
		pull(p, true);
		waitUntil(() -> inner(p).getCount() > 12);
		List<String> ids = ids(p);
		tapRow(p, 0);
		assertEquals(ids.get(0), detailId(a));
		tapRow(p, 12);
		assertEquals(ids.get(12), detailId(a));
		tapRow(p, ids.size() - 1);
		assertEquals(ids.get(ids.size() - 1), detailId(a));
	}

	/**
	 * A filter after paging replaces the rows with its page 1; a filter matching nothing empties
	 * the list, and the next filter still loads.
	 */
	@Test
	public void listFilterAfterPagingReplacesAndAnEmptyOneClears() {
		located();
		GetBusinessParams param = new GetBusinessParams();
		// Opening with a category loads only its shops, 3 rows here; 全部分类 then drops it.
		param.putParam("eCategoryID", "9");
		param.putParam("eCategoryName", "温泉洗浴");
		BusinessListActivity a = openList(param);
		PullToRefreshListView p = pullList(a, R.id.business_list);
		waitRows(p, 3);
		pick(a, a.findViewById(R.id.business_menu_2), R.id.menu_2, "全部分类");
		waitRows(p, 12);
		pull(p, true);
		waitUntil(() -> inner(p).getCount() > 12);
		pick(a, a.findViewById(R.id.business_menu_1), R.id.menu_1, "东城区");
		waitRows(p, 4);
		// After paging, the district filter must replace all rows with its page 1, exactly these
		// four shops.
		assertEquals(new HashSet<>(Arrays.asList("1", "4", "11", "14")), new HashSet<>(ids(p)));

		// 东城区 has no shop of discount type 3: the list must not keep showing the last rows.
		pick(a, a.findViewById(R.id.business_menu_3), R.id.menu_3, "满减");
		// An empty answer changes nothing to wait for, so wait a fixed time before checking that
		// the rows are gone.
		idleFor(1000);
		assertEquals("rows left from the filter before", 0, inner(p).getCount());
		a.findViewById(R.id.business_list_showmap).performClick();
		// With no rows, the map must hold the own marker and no shop markers.
		assertEquals("own marker only", 1, ((MapView) a.findViewById(R.id.bmapView)).getChildCount());
		a.findViewById(R.id.business_list_showlist).performClick();
		pick(a, a.findViewById(R.id.business_menu_3), R.id.menu_3, "全部优惠");
		// The same menu still loads after an empty answer.
		waitRows(p, 4);
	}

	/**
	 * A failed fix says 定位失败 and loads nothing (the ranking tab: 获取位置失败); a first fix
	 * that arrives on the list screen loads page 1 once.
	 */
	@Test
	public void failedFixLoadsNothingAndFirstFixLoadsOnce() {
		// A BDLocation made with no arguments stands for a failed fix.
		LocationClient.setFix(new BDLocation());
		BusinessListActivity a = openList(new GetBusinessParams());
		waitForToast("定位失败");
		assertEquals("定位失败", ((TextView) a.findViewById(R.id.addr_map)).getText().toString());
		idleFor(500);
		assertEquals(0, inner(pullList(a, R.id.business_list)).getCount());
		RankActivity rank = start(RankActivity.class);
		waitForToast("获取位置失败");
		assertEquals(0, inner(pullList(rank, R.id.rank_list)).getCount());

		LocationClient.setFix(new BDLocation(39.915, 116.404, "北京市", FIX_ADDR));
		BusinessListActivity cold = openList(new GetBusinessParams());
		PullToRefreshListView q = pullList(cold, R.id.business_list);
		waitUntil(() -> inner(q).getCount() >= 12);
		// If page 1 were loaded a second time and its rows added, the count would rise above 12 in
		// this wait.
		idleFor(1000);
		assertEquals("page 1 loaded once", 12, inner(q).getCount());
	}
}
