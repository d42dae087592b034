/*
 * Hosts four main screens as tabs of a TabHost, each tab running its own activity, with a custom
 * bottom bar of image buttons in place of tab indicators. onCreate must inflate the layout before
 * findViewById binds the bar, and initTabHost must build the specs before addSpec adds them. A bar
 * click returns every icon to its normal image, highlights the chosen one and switches the tab by
 * index. The back key asks for confirmation before finishing. A static reference and a running
 * flag in preferences show whether this screen is alive.
 */
package com.eltetor.yese.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.eltetor.yese.IApplication;
import com.eltetor.yese.R;
import com.eltetor.yese.utile.SharedPreferencesUtil;

public class MainTabActivity extends TabActivity implements View.OnClickListener {
	/**
	 * Tab indices; they follow the order in which addSpec adds the specs, not the spec tags.
	 */
	protected static final int TAB_NUM_ZERO = 0;
	protected static final int TAB_NUM_ONE = 1;
	protected static final int TAB_NUM_TOW = 2;
	protected static final int TAB_NUM_THREE = 3;
	protected static final int TAB_NUM_FOUR = 4;
	public static MainTabActivity mainTab;
	private TabHost mTabHost;
	private TabHost.TabSpec homeSpec;
	private TabHost.TabSpec mapSpec;
	private TabHost.TabSpec rankSpec;
	private TabHost.TabSpec moreSpec;

	private ImageView homeTabImage;
	private ImageView rankTabImage;
	private ImageView mapTabImage;
	private ImageView moreTabImage;

	private LinearLayout homeTabLayout;
	private LinearLayout mapTabLayout;
	private LinearLayout rankTabLayout;
	private LinearLayout moreTabLayout;
	private IApplication app;
	protected SharedPreferencesUtil spUtile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This static reference points to the most recently created instance until it is destroyed.
		mainTab = this;
		spUtile = SharedPreferencesUtil.getinstance(this);
		setContentView(R.layout.main_tab_layout);
		// The running flag stays true from here until the exit dialog's confirm button or
		// onDestroy clears it.
		spUtile.setIsRuning(true);
		findViewById();
		initTabHost();
		setAllOnClickListener();
		addSpec();

	}

	private void addSpec() {

		// The add order fixes the indices: home 0, map 1, rank 2, more 3, matching the TAB_NUM
		// constants that onClick uses.
		mTabHost.addTab(homeSpec);

		mTabHost.addTab(mapSpec);

		mTabHost.addTab(rankSpec);

		mTabHost.addTab(moreSpec);

		mTabHost.setCurrentTab(TAB_NUM_ZERO);
	}

	private void initTabHost() {
		mTabHost = getTabHost();
		// The tags are created in a different order from the add order, but this class switches
		// tabs by index, so the tag strings are not what selects a tab here.
		homeSpec = mTabHost.newTabSpec("0");
		rankSpec = mTabHost.newTabSpec("2");
		moreSpec = mTabHost.newTabSpec("3");
		mapSpec = mTabHost.newTabSpec("1");
		// Null indicators leave the built-in tab widget without labels or icons; the layout's own
		// bar handles selection.
		homeSpec.setIndicator(null, null);
		rankSpec.setIndicator(null, null);
		moreSpec.setIndicator(null, null);
		mapSpec.setIndicator(null, null);
		// Each tab's content is an Intent, so the TabHost starts HomeActivity, MapActivity,
		// RankActivity and MoreActivity as child activities.
		Intent homeIntent = new Intent(MainTabActivity.this, HomeActivity.class);
		homeSpec.setContent(homeIntent);
		app = (IApplication) getApplication();
		Intent mapIntent = new Intent(MainTabActivity.this, MapActivity.class);
		mapSpec.setContent(mapIntent);
		Intent rankIntent = new Intent(MainTabActivity.this, RankActivity.class);
		rankSpec.setContent(rankIntent);
		Intent moreIntent = new Intent(MainTabActivity.this, MoreActivity.class);
		moreSpec.setContent(moreIntent);
	}

	/**
	 * Has the same name as the framework method but takes no parameters, so it overloads it. It
	 * binds the bar views and then marks home as selected, matching the tab that addSpec opens
	 * first.
	 */
	protected void findViewById() {
		homeTabImage = (ImageView) findViewById(R.id.homeTabImage);
		mapTabImage = (ImageView) findViewById(R.id.mapTabImage);
		rankTabImage = (ImageView) findViewById(R.id.rankTabImage);
		moreTabImage = (ImageView) findViewById(R.id.moreTabImage);
		homeTabLayout = (LinearLayout) findViewById(R.id.homeTabLayout);
		mapTabLayout = (LinearLayout) findViewById(R.id.mapTabLayout);
		rankTabLayout = (LinearLayout) findViewById(R.id.rankTabLayout);
		moreTabLayout = (LinearLayout) findViewById(R.id.moreTabLayout);

		resetTabBg();
		// 初始化页面设置为select
		homeTabImage.setImageResource(R.drawable.tab_index_h);
	}

	public void setAllOnClickListener() {
		homeTabLayout.setOnClickListener(this);
		mapTabLayout.setOnClickListener(this);
		rankTabLayout.setOnClickListener(this);
		moreTabLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homeTabLayout:
			// Each case resets all four icons first, so exactly one highlighted icon remains.
			resetTabBg();
			homeTabImage.setImageResource(R.drawable.tab_index_h);
			mTabHost.setCurrentTab(TAB_NUM_ZERO);
			break;
		case R.id.mapTabLayout:
			resetTabBg();
			mapTabImage.setImageResource(R.drawable.tab_map_h);
			mTabHost.setCurrentTab(TAB_NUM_ONE);
			break;

		case R.id.rankTabLayout:
			resetTabBg();
			rankTabImage.setImageResource(R.drawable.tab_rank_h);
			mTabHost.setCurrentTab(TAB_NUM_TOW);
			break;

		case R.id.moreTabLayout:
			resetTabBg();
			moreTabImage.setImageResource(R.drawable.tab_more_h);
			mTabHost.setCurrentTab(TAB_NUM_THREE);
			break;

		default:
			break;
		}

	}

	private void resetTabBg() {
		homeTabImage.setImageResource(R.drawable.tab_index);
		mapTabImage.setImageResource(R.drawable.tab_map);
		rankTabImage.setImageResource(R.drawable.tab_rank);
		moreTabImage.setImageResource(R.drawable.tab_more);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		// Only the back key's ACTION_DOWN is consumed and opens the dialog; every other event goes
		// to the default dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			ret = true;
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("退出");
			dlg.setMessage("确定退出夜色吗？");
			dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Clears the running flag before finishing; onDestroy clears it again.
					spUtile.setIsRuning(false);
					MainTabActivity.this.finish();
				} /* End onClick */
			});
			dlg.setNegativeButton("取消", null);
			// Because the dialog is cancelable, tapping outside it or pressing back dismisses it
			// and the screen stays open.
			dlg.setCancelable(true);
			dlg.create();
			dlg.show();
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	/**
	 * Static, so any screen can show it with its own context. msg is parsed as HTML, and OK opens
	 * downloadUrl with ACTION_VIEW, leaving it to whatever app handles that URI.
	 */
	public static void showDownloadDialog(final Context mContext, final String downloadUrl, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage(Html.fromHtml(msg));
		builder.setPositiveButton(R.string.ok_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Uri uri = Uri.parse(downloadUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNeutralButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	protected void onDestroy() {
		spUtile.setIsRuning(false);
		// If an older instance is destroyed after a newer one was created, the newer reference is
		// left in place.
		if (mainTab == this) {
			mainTab = null;
		}
		super.onDestroy();
	}

}
