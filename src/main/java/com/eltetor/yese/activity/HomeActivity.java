/*
 * Runs the app's home screen: a grid of six built-in categories and a search box both open
 * BusinessListActivity with a GetBusinessParams extra, an ad banner is requested for the stored
 * current city, and a ResideMenu gives a left menu (user header plus actions) and a right menu
 * (handled by RightMenuUtil). setData builds the views once. onResume refills the grid, the city
 * label and the user header each time the screen returns. A global layout listener infers whether
 * the soft keyboard is up and shows or resets the search controls to match. All touches pass
 * through the ResideMenu, and the back key asks for confirmation before finishing.
 */
package com.eltetor.yese.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.yese.BaseCameraActivity;
import com.eltetor.yese.IApplication;
import com.eltetor.yese.R;
import com.eltetor.yese.adapter.GridAdapter;
import com.eltetor.yese.adapter.ResideMenuLeftAdapter;
import com.eltetor.yese.bean.BaseGsonBean;
import com.eltetor.yese.bean.EntertainmentItem;
import com.eltetor.yese.bean.EntertainmentResultBean;
import com.eltetor.yese.bean.GetBusinessParams;
import com.eltetor.yese.bean.ResideMenuLeft;
import com.eltetor.yese.bean.UserLoginBean;
import com.eltetor.yese.net.ItotemAsyncTask;
import com.eltetor.yese.net.ItotemRequest;
import com.eltetor.yese.net.LoadingDialog;
import com.eltetor.yese.utile.SharedPreferencesUtil;
import com.eltetor.yese.view.RightMenuUtil;
import com.eltetor.yese.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.priritor.ad.ADView;
import com.special.ResideMenu.ResideMenu;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 首页
 * class: HomeActivity
 */
@SuppressWarnings({ "rawtypes", "unused", "unchecked" })
public class HomeActivity extends BaseCameraActivity implements View.OnClickListener {
	private GridView gridView;
	// Created in setGridView but only attached to the grid in showListNm, which dereferences it,
	// so setGridView must run before any category list is shown.
	private GridAdapter adaper;
	private View searchCity;
	private EditText editText;
	private View editCancel;
	private View editClear;
	private TextView cityText;
	// Banner view. showAd configures it and starts its request.
	private ADView adView;
	// 左右菜单
	private ResideMenu resideMenu;
	// Built in setRightMenu. The menu listener calls show() on it whenever the right-hand menu
	// opens.
	private RightMenuUtil rightMenuUtil;
	/**
	 * 类别Json
	 */
	public EntertainmentResultBean resultDataNm;
	private GetIndexListTask task;
	/**
	 * 按下搜索键，跳到下一个页面
	 */
	protected boolean isSearching;
	/**
	 * 键盘是否显示
	 */
	protected boolean keybordShowing;

	@Override
	public void loadXml() {
		setContentView(R.layout.index);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	// Stores the widgets that later methods need and registers this activity as click listener for
	// the views that onClick switches on.
	@Override
	public void init() {
		// 获取所有的Widget
		gridView = (GridView) findViewById(R.id.index_gridview);

		searchCity = findViewById(R.id.index_seacher_city);
		searchCity.setOnClickListener(this);

		editText = (EditText) findViewById(R.id.index_edit);
		editCancel = findViewById(R.id.index_edit_cancel);
		editCancel.setOnClickListener(this);
		editClear = findViewById(R.id.index_edit_clear);
		editClear.setOnClickListener(this);
		findViewById(R.id.index_city_text).setOnClickListener(this);
		findViewById(R.id.leftButton).setOnClickListener(this);

		cityText = (TextView) findViewById(R.id.index_city_text);
		adView = (ADView) findViewById(R.id.business_list_adview);
	}

	// Builds the slide menu. Direction value 1 is the right-hand side, which leftButton and
	// index_city_text map to in onClick. setLeftMenu runs after resideMenu is assigned because
	// initUserView skips its work while resideMenu is null.
	public void setMenu() {
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.new_bg);
		resideMenu.attachToActivity(this);
		resideMenu.setMenuListener(new ResideMenu.OnMenuListener() {
			@Override
			public void openMenu() {

				// 1: 右侧菜单
				if (resideMenu.getScaleDirection() == 1) {
					rightMenuUtil.show();
				}
			}

			@Override
			public void closeMenu() {
				// When the right menu closes, the label is re-read from preferences, so it shows
				// the city that is stored at that moment.
				if (resideMenu.getScaleDirection() == 1) {
					setCity();
				}
			}
		});
		// Content view shrinks to 70% of its size while a menu is open.
		resideMenu.setScaleValue(0.7f);

		resideMenu.setShadowVisible(false);
		setLeftMenu();
		setRightMenu();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch on the screen goes to the ResideMenu first so it can detect swipes. setMenu
		// must therefore have run before the first touch, or resideMenu is null here.
		return resideMenu.dispatchTouchEvent(ev);
	}

	private void goNext(Class cls) {
		Intent intent = new Intent(mContext, cls);
		startActivity(intent);
	}

	// Order matters: setGridView creates the adapter that showListNm needs, and setMenu creates
	// resideMenu before its left menu calls initUserView.
	@Override
	public void setData() {
		setGridView();
		setSearchEditText();
		setLayouListener();
		showAd();

		setMenu();
		checkUpdate(false);
	}

	// Requests the home-page ad. The m/c/a triple selects the server action, and eCityName comes
	// from the stored current city, so the ad reflects the city at setup time only.
	private void showAd() {

		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("m", "home"));
		params.add(new BasicNameValuePair("c", "index"));
		params.add(new BasicNameValuePair("a", "getAd"));
		params.add(new BasicNameValuePair("eCityName", spUtile.getCurCity()));
		params.add(new BasicNameValuePair("adPage", "Home"));

		// adType is set before showAD so the request is made with it in place.
		adView.adType = 1;

		adView.showAD(params, ItotemRequest.base_Url);

		adView.showCloseBtn(false);

		adView.setAnimationType(ADView.AnimationType.TRANSLATE_RIGHT_LEFT);
	}

	// Keyboard detection: the root view's full height is compared with the visible window frame.
	// Example: root 1920 px, visible frame top 0 and bottom 1100, gives a difference of 820 > 100,
	// so the keyboard counts as shown. A difference of only a status bar's height stays under 100
	// and counts as hidden.
	private void setLayouListener() {
		final View activityRootView = findViewById(R.id.activityRoot);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				Rect r = new Rect();
				// r will be populated with the coordinates of your view that
				// area still visible.
				activityRootView.getWindowVisibleDisplayFrame(r);

				int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);

				if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
					keybordShowing = true;
					editCancel.setVisibility(View.VISIBLE);
					editText.setCursorVisible(true);
				} else {
					keybordShowing = false;
					// Global layout fires often. Checking that cancel is still visible makes the
					// reset (hide buttons, clear text, hide cursor) happen once per keyboard hide,
					// not on every layout pass.
					if (editCancel.getVisibility() == View.VISIBLE) {
						editCancel.setVisibility(View.GONE);
						editClear.setVisibility(View.GONE);
						editText.setText("");
						editText.setCursorVisible(false);
					}
				}
			}
		});
	}

	/**
	 * 插叙编辑
	 */
	private void setSearchEditText() {
		// The cursor stays hidden until the layout listener sees the keyboard open.
		editText.setCursorVisible(false);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only shows the clear button. It is hidden again by the clear, cancel or
				// keyboard-hide paths, never here when the text becomes empty.
				if (s.length() > 0) {
					editClear.setVisibility(View.VISIBLE);
				}
			}
		});

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts to the IME search action or to an Enter key event. event is null for
				// plain IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					editText.clearComposingText();
					String s = editText.getText().toString();
					if (s != null && !s.equals("")) {
						editText.clearFocus();
						// Focus is cleared and the keyboard hidden before leaving, so the search
						// box is not left active behind the next screen.
						collapseSoftInputMethod(editText);

						Intent intent = new Intent(mContext, BusinessListActivity.class);
						GetBusinessParams param = new GetBusinessParams();
						// The typed text becomes the "search" parameter of the business list
						// query.
						param.putParam("search", s);
						intent.putExtra("param", param);
						startActivity(intent);
						isSearching = true;
					} else {
						showText("您未输入任何信息");
						// Empty input consumes the action and stays on this screen. After a real
						// search the method falls through and returns false.
						return true;
					}
				}
				return false;
			}
		});

		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the box shows cancel at once, before the layout listener reacts to the
				// keyboard.
				if (editCancel.getVisibility() != View.VISIBLE) {
					editCancel.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The search flag only spans the time until this screen is left.
		isSearching = false;
		disableUpadate();
	}

	/**
	 * 隐藏键盘输入法
	 * @param inputText
	 */
	public void collapseSoftInputMethod(View inputText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up if the user explicitly forced it open.
		imm.hideSoftInputFromWindow(inputText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 设置Gridview
	 */
	private void setGridView() {
		adaper = new GridAdapter(this);
		// The clicked position indexes the adapter's data, so the grid order must match the list
		// passed to showListNm. Position 0 with the built-in list sends eCategoryID "9".
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(mContext, BusinessListActivity.class);

				GetBusinessParams param = new GetBusinessParams();
				param.putParam("eCategoryID", adaper.getData().get(arg2).geteCategoryID());
				param.putParam("eCategoryName", adaper.getData().get(arg2).geteCategoryName());
				intent.putExtra("param", param);
				startActivity(intent);
			}
		});
	}

	/**
	 * 数据展示
	 *
	 * @param contents
	 */
	public void showListNm(ArrayList<EntertainmentItem> contents) {

		// Also publishes the category list on the application object, where other screens can read
		// it.
		application.cataList = contents;

		adaper.addItem(contents, true);
		// Re-attaching the adapter on each call makes the grid pick up the new list.
		gridView.setAdapter(adaper);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to this screen, so city, categories and login header reflect
		// changes made elsewhere.
		setCity();
		setCategoryMenu();
		initUserView();
	}

	// Builds the grid from six fixed entries instead of a server list. Category IDs are not in
	// grid order (9, 13, 12, 11, 10, 14), and each item pairs an ID with a display name and an
	// icon drawable.
	private void setCategoryMenu() {
		// setData
		ArrayList<EntertainmentItem> mList = new ArrayList<EntertainmentItem>();

		EntertainmentItem mItem01 = new EntertainmentItem();
		mItem01.seteCategoryID("9");
		mItem01.seteCategoryName("温泉洗浴");
		mItem01.seteCategoryImgID(R.drawable.btn_category_01);
		mList.add(mItem01);

		EntertainmentItem mItem02 = new EntertainmentItem();
		mItem02.seteCategoryID("13");
		mItem02.seteCategoryName("养生会所");
		mItem02.seteCategoryImgID(R.drawable.btn_category_02);
		mList.add(mItem02);

		EntertainmentItem mItem03 = new EntertainmentItem();
		mItem03.seteCategoryID("12");
		mItem03.seteCategoryName("足疗保健");
		mItem03.seteCategoryImgID(R.drawable.btn_category_03);
		mList.add(mItem03);

		EntertainmentItem mItem04 = new EntertainmentItem();
		mItem04.seteCategoryID("11");
		mItem04.seteCategoryName("酒吧");
		mItem04.seteCategoryImgID(R.drawable.btn_category_04);
		mList.add(mItem04);

		EntertainmentItem mItem05 = new EntertainmentItem();
		mItem05.seteCategoryID("10");
		mItem05.seteCategoryName("KTV");
		mItem05.seteCategoryImgID(R.drawable.btn_category_05);
		mList.add(mItem05);

		EntertainmentItem mItem06 = new EntertainmentItem();
		mItem06.seteCategoryID("14");
		mItem06.seteCategoryName("台球厅");
		mItem06.seteCategoryImgID(R.drawable.btn_category_06);
		mList.add(mItem06);

		showListNm(mList);
	}

	private void setCity() {
		cityText.setText(spUtile.getCurCity());
	}

	// Fetches the category list off the UI thread. errorStr is set when the result is null, when
	// ReturnID differs from IApplication.code, or when an exception is thrown. onPostExecute shows
	// that message, and otherwise stores the result and fills the grid.
	public class GetIndexListTask extends ItotemAsyncTask<String, String, EntertainmentResultBean> {

		public GetIndexListTask(Activity activity) {
			super(activity);
		}

		@Override
		protected EntertainmentResultBean doInBackground(String... params) {
			System.out.println("------------------------");
			EntertainmentResultBean data = null;
			try {
				data = netLib.getIndexList();
				if (data == null) {
					errorStr = getResources().getString(R.string.data_exception);
				} else if (!IApplication.code.equals(data.ReturnID)) {
					errorStr = data.ReturnMsg;
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorStr = getResources().getString(R.string.net_exception);
			}
			return data;
		}

		@Override
		protected void onPostExecute(EntertainmentResultBean result) {
			super.onPostExecute(result);
			if (errorStr != null) {
				showText(errorStr);
			} else {
				resultDataNm = result;
				showListNm(result.contents);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Menu index 0 is the left menu and 1 the right, matching the slots used in setLeftMenu
		// and setRightMenu.
		switch (v.getId()) {
			case R.id.leftButton:
				resideMenu.openMenu(0);
				break;
			case R.id.index_city_text:
				resideMenu.openMenu(1);
				break;

			case R.id.index_seacher_city:
				Intent intent = new Intent(this, CityDistrictActivity.class);
				startActivity(intent);
				break;
			case R.id.index_edit_clear:
				editText.setText("");
				// INVISIBLE, not GONE, so the clear button keeps its layout space while hidden.
				editClear.setVisibility(View.INVISIBLE);
				break;
			case R.id.index_edit_cancel:
				editText.clearFocus();
				editText.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
				// toggleSoftInput switches the keyboard's current state instead of hiding it
				// outright.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
				editClear.setVisibility(View.INVISIBLE);
				editCancel.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	// Refreshes the left menu header from stored login data and does nothing until resideMenu and
	// its slot-0 view exist. It is called from setLeftMenu, onResume and showResult, and each call
	// replaces the click listeners and camera callback set by the previous call.
	private void initUserView() {
		if (resideMenu != null) {
			View leftView = resideMenu.getMenuView(0);
			if (leftView != null) {
				SharedPreferencesUtil spUtil = SharedPreferencesUtil.getinstance(mContext);
				TextView userName = (TextView) leftView.findViewById(R.id.loginView);
				RoundImageView userHead = (RoundImageView) leftView.findViewById(R.id.headView);
				if (spUtil.isLogin()) {
					userName.setText(spUtil.getUser().UserName);
					// The image is cached on disc and in memory, and the default head drawable is
					// shown while loading or when the URL is empty.
					imageLoader.displayImage(spUtil.getUser().UserHeadImg, userHead, new DisplayImageOptions.Builder().cacheOnDisc().cacheInMemory().showImageForEmptyUri(R.drawable.head).showStubImage(R.drawable.head).build());
				} else {
					userName.setText("登录");
				}
				leftView.findViewById(R.id.loginView).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SharedPreferencesUtil spUtil = SharedPreferencesUtil.getinstance(mContext);
						if (!spUtil.isLogin()) {
							startActivity(new Intent(mContext, User_LoginActivity.class));
						}
					}
				});

				// When logged in, the head image becomes the camera trigger. onSuccTake shows the
				// local file at once and uploads it, and onSucc sends the uploaded URL as a
				// modifyUserHead request, whose reply arrives in showResult.
				if (spUtil.isLogin()) {
					setCameraView((ImageView) leftView.findViewById(R.id.headView));
					mListener = new BaseCameraActivity.onResult() {

						@Override
						public void onSuccTake(String imageUrl) {
							((ImageView) resideMenu.getMenuView(0).findViewById(R.id.headView)).setImageURI(Uri.fromFile(new File(imageUrl)));
							new UploadPic(mContext, imageUrl, true).execute();
						}

						@Override
						public void onSucc(String imageUrl) {
							new NetSycTask(mContext, "modifyUserHead").execute(imageUrl);
						}
					};
				} else {
					leftView.findViewById(R.id.headView).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(new Intent(mContext, User_LoginActivity.class));
						}
					});
				}
			}
		}
	}

	// After a modifyUserHead reply, stores fileCaptureName as the user's head image in preferences
	// and redraws the header. Every result is still passed on to the base class.
	@Override
	public boolean showResult(Object result) {
		if ("modifyUserHead".equals(method)) {
			showText(((BaseGsonBean) result).ReturnMsg);
			SharedPreferencesUtil sp = SharedPreferencesUtil.getinstance(mContext);
			UserLoginBean bean = sp.getUser();
			bean.UserHeadImg = fileCaptureName;
			sp.setUser(bean);
			initUserView();
		}
		return super.showResult(result);
	}

	// The layout is added to slot 0 before initUserView runs, because initUserView reads
	// getMenuView(0).
	private void setLeftMenu() {
		// left menu add a list of view, as you need.

		resideMenu.addMenuView(R.layout.residemenu_left, 0);
		View leftView = resideMenu.getMenuView(0);

		initUserView();

		// List order defines the positions handled by the click switch below, so reordering these
		// entries requires reordering its cases too.
		ArrayList<ResideMenuLeft> mList = new ArrayList<ResideMenuLeft>();
		mList.add(new ResideMenuLeft(R.drawable.menu_add_addbussines, "添加商户"));
		mList.add(new ResideMenuLeft(R.drawable.menu_fav, "我的收藏"));
		mList.add(new ResideMenuLeft(R.drawable.menu_cleancache, "清除缓存"));
		mList.add(new ResideMenuLeft(R.drawable.menu_feedback, "意见反馈"));
		mList.add(new ResideMenuLeft(R.drawable.menu_good, "给个好评"));
		mList.add(new ResideMenuLeft(R.drawable.menu_mianze, "免责声明"));
		mList.add(new ResideMenuLeft(R.drawable.menu_aboutus, "关于我们"));

		ListView mListView = (ListView) leftView.findViewById(R.id.list);

		ResideMenuLeftAdapter mAdapter = new ResideMenuLeftAdapter(mContext);
		mAdapter.addItem(mList, true);

		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				switch (position) {
					case 0:

						// Positions 0, 1 and 3 need a logged-in user and otherwise open the login
						// screen.
						if (SharedPreferencesUtil.getinstance(mContext).isLogin()) {
							goNext(AddBusiness.class);
						} else {
							startActivity(new Intent(mContext, User_LoginActivity.class));
						}
						break;
					case 1:
						if (SharedPreferencesUtil.getinstance(mContext).isLogin()) {
							goNext(CollectBusinessActivity.class);
						} else {
							startActivity(new Intent(mContext, User_LoginActivity.class));
						}
						break;
					case 2:
						showDlg("确定清除图片缓存？", "确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								final LoadingDialog ld = new LoadingDialog(mContext);
								ld.setMessage("正在清除...");
								ld.show();
								// Clearing the image caches runs on a worker thread. Dismissing
								// the dialog and showing the toast go back to the UI thread
								// through runOnUiThread.
								new Thread() {
									public void run() {
										imageLoader.clearDiscCache();
										imageLoader.clearMemoryCache();
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												ld.dismiss();
												showText("清除成功");
											}
										});

									}

								}.start();
							}
						}, "取消", null);
						break;
					case 3:
						if (SharedPreferencesUtil.getinstance(mContext).isLogin()) {
							goNext(FeedbackActivity.class);
						} else {
							startActivity(new Intent(mContext, User_LoginActivity.class));
						}
						break;
					case 4:
						try {
							Uri uri = Uri.parse("market://details?id=" + getPackageName());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} catch (Exception e) {
							showText("您好像还没有安装应用商店.");
						}
						break;
					case 5:
						Intent intent = new Intent(mContext, AboutUsActivity.class);
						// The disclaimer reuses AboutUsActivity, and the DISCLAIMER extra is what
						// sets it apart from position 6.
						intent.putExtra("DISCLAIMER", true);
						startActivity(intent);
						break;
					case 6:
						goNext(AboutUsActivity.class);
						break;

					default:
						break;
				}

			}
		});
	}

	// The right menu goes into slot 1, and RightMenuUtil is given both its view and the menu so it
	// can interact with the menu.
	private void setRightMenu() {
		resideMenu.addMenuView(R.layout.residemenu_right, 1);

		rightMenuUtil = new RightMenuUtil(this, resideMenu.getMenuView(1));
		rightMenuUtil.bindResideMenu(resideMenu);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the down event of the back key is intercepted. Returning true consumes it, so the
		// activity finishes only through the dialog's confirm button, which first clears the
		// stored running flag.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("退出");
			dlg.setMessage("确定退出夜色吗？");
			dlg.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					spUtile.setIsRuning(false);
					HomeActivity.this.finish();
				}
			});
			dlg.setNegativeButton("取消", null);
			dlg.setCancelable(true);
			dlg.create();
			dlg.show();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
