/*
 * Shows one business in three flipper tabs: a summary header above a paged review list, a picture
 * grid, and a map with the user's own position. The business id comes from an "id" extra, or from
 * a link URI that also sets the application's latitude and longitude. Each server call is a
 * NetSycTask, and its reply comes back through showResult, which branches on the inherited method
 * name. A getBusinessDetail reply with pageIndex 0 redraws all three tabs and rebuilds the share
 * setup, while a later page only appends reviews. The views found in init must exist before any
 * reply or location fix arrives, because both write into them.
 */
package com.eltetor.yese.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapView;
import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.R;
import com.eltetor.yese.adapter.BusinessDetailGridAdapter;
import com.eltetor.yese.adapter.BusinessEvaluateAdapter;
import com.eltetor.yese.bean.BaseGsonBean;
import com.eltetor.yese.bean.BaseMapItem;
import com.eltetor.yese.bean.BusinessDetail;
import com.eltetor.yese.utile.BMapUtil;
import com.eltetor.yese.utile.PublicUtils;
import com.eltetor.yese.utile.SharedPreferencesUtil;
import com.eltetor.yese.view.BottomMenuDialog;
import com.eltetor.yese.view.MarkStar;
import com.eltetor.yese.view.ProjectView;
import com.iss.view.pulltorefresh.PullToRefreshBase;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.mobclick.android.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import java.util.ArrayList;

public class BusinessDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for EvaluateActivity; only a RESULT_OK returned under it makes onActivityResult
	 * reload the detail from page 0.
	 */
	private static final int EVALUATE = 10;
	/**
	 * Business id sent with every request and report; it is saved in onSaveInstanceState and read
	 * back in onRestoreInstanceState.
	 */
	private String id;
	private ViewFlipper viewFlipper;
	private View menuLeft;
	private View menuMiddle;
	private View menuRight;
	private TextView menuLeftText, menuMiddleText, menuRightText, titleName, titleUser;
	private View toolBarZan;
	private View toolBarPhone;

	private View headerView;
	private TextView business_detail_summery_name, business_detail_summery_zan;
	private LinearLayout business_detail_summery_zhe;
	private ImageView eBusinessDiamond, img,renzheng;

	private MarkStar star;
	private TextView xiaoFei, phone, address, xiangMu, introduce, evaluateNum, distance, verify;
	private LinearLayout xiangMu_;
	private BusinessEvaluateAdapter adapterList;

	private GridView gridview;
	private ImageView toolBarZanH, btnRight2;
	private BusinessDetailGridAdapter adapterGrid;
	/**
	 * Shared between the request methods and showResult: 0 means the next detail reply redraws the
	 * whole screen, and any higher value means it is appended as a further review page.
	 */
	private int pageIndex;
	/**
	 * Page size sent with each detail request. A reply with fewer reviews turns pull-up off; for
	 * example, 7 reviews on a page disables loading more.
	 */
	private static final int pageCount = 10;
	/**
	 * Last fully loaded detail; the like reply, the favorite click and the share link read it.
	 */
	private BusinessDetail businessInfo;
	private BottomMenuDialog mBottomMenu;
	private UMSocialService mController;
	private String shareUrl;

	private BDLocationListener locationListener;
	private MapView mMapView;
	protected String mAddr;
	private TextView addr;
	private View locationBtn;
	/**
	 * True only when the screen was opened from a URI while spUtile.isRunning() was false;
	 * onBackPressed then goes to MainTabActivity instead of simply finishing.
	 */
	private boolean backHome;

	@Override
	public void loadXml() {
		setContentView(R.layout.business_detail);
		// Read once per creation from the online configuration key "url_share_wap"; initUmengShare
		// uses it as the base of the shared link.
		shareUrl = MobclickAgent.getConfigParams(this, "url_share_wap");  
		PublicUtils.log(shareUrl);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// Without a data URI the screen was started from inside the app with an "id" extra, so
		// back navigation stays normal.
		if (intent.getData() == null) {
			id = intent.getStringExtra("id");
			backHome=false;
		} else {
			Uri uri=intent.getData();
			PublicUtils.log("spUtile.isRunning()"+spUtile.isRunning());
			if(!spUtile.isRunning()){
				backHome=true;
			}
			// Steps run in order, so a partial link keeps what was parsed first. A missing or bad
			// latitude leaves the id set and both coordinates unchanged. A bad longitude keeps the
			// new latitude with the old longitude. The exception is only printed.
			try {
				id= uri.getQueryParameter("eBusinessID");
				application.lat=Double.parseDouble(uri.getQueryParameter("eBusinesslatitude"));
				application.lng=Double.parseDouble(uri.getQueryParameter("eBusinesslongitude"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			id = savedInstanceState.getString("id");
		}
	}

	@Override
	public void init() {
		viewFlipper = (ViewFlipper) findViewById(R.id.business_detail_flipper);
		menuLeft = findViewById(R.id.business_menu_left);
		menuLeft.setOnClickListener(this);
		menuMiddle = findViewById(R.id.business_menu_middle);
		menuMiddle.setOnClickListener(this);
		menuRight = findViewById(R.id.business_menu_right);
		menuRight.setOnClickListener(this);

		titleName = (TextView) findViewById(R.id.business_detail_name);
		titleUser = (TextView) findViewById(R.id.business_detail_by_user);

		menuLeftText = (TextView) findViewById(R.id.business_menu_left_text);
		menuMiddleText = (TextView) findViewById(R.id.business_menu_middle_text);
		menuRightText = (TextView) findViewById(R.id.business_menu_right_text);
		initTab1();
		initTab2();
		initTab3();
		// All tabs are reset first, and then the left one is styled as selected to match flipper
		// child 0.
		resetTabBg();
		menuLeftText.setBackgroundResource(R.drawable.tab_bg);
		menuLeftText.setTextColor(Color.WHITE);
		viewFlipper.setDisplayedChild(0);

		btnRight2 = (ImageView) findViewById(R.id.btnRight2);
		// btnRight opens the share panel; btnRight2, the favorite button, gets its click listener
		// only in setTab1.
		findViewById(R.id.btnRight).setOnClickListener(this);
		findViewById(R.id.business_detail_tool_bar_dianping).setOnClickListener(this);
		findViewById(R.id.business_detail_tool_bar_error).setOnClickListener(this);
		findViewById(R.id.business_detail_summery_phone_dail).setOnClickListener(this);
		findViewById(R.id.business_detail_summery_zan).setOnClickListener(this);
		findViewById(R.id.business_detail_summery_address_layout).setOnClickListener(this);

		// Indexes 0, 1 and 2 here are the which values that mDialogClickListener switches on.
		mBottomMenu=new BottomMenuDialog(mContext);
		mBottomMenu.addItem("商户已关", 0, mDialogClickListener);
		mBottomMenu.addItem("位置错误", 1, mDialogClickListener);
		mBottomMenu.addItem("其他", 2, mDialogClickListener,false);

	}

	private void initTab3() {
		// The map view's lifecycle is forwarded in onResume, onPause and onDestroy.
		mMapView = (MapView) findViewById(R.id.detail_bmapView);
		addr = (TextView) findViewById(R.id.map_location_addr);
	}

	/**
	 * 图片页
	 */
	private void initTab2() {
		gridview = (GridView) findViewById(R.id.business_detail_gridview);
		adapterGrid = new BusinessDetailGridAdapter(this);
		gridview.setAdapter(adapterGrid);
		// Opens the gallery at the tapped position with the adapter's full picture data, so
		// swiping can reach every picture.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(mContext, TouchGalleryActivity.class);
				intent.putExtra("pos", position);
				intent.putExtra("items", adapterGrid.getData());
				startActivity(intent);
			}
		});
	}

	/**
	 * 商户简介与评价列表
	 */
	private void initTab1() {
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.business_detail_pingjia_list);
		// The summary is a list header, so it scrolls together with the reviews below it.
		headerView = getLayoutInflater().inflate(R.layout.business_detail_summery_header, null);
		pullRefreshListView.getRefreshableView().addHeaderView(headerView);
		pullRefreshListView.getRefreshableView().setHeaderDividersEnabled(false);
		business_detail_summery_zan = (TextView) headerView.findViewById(R.id.business_detail_summery_zan);
		business_detail_summery_name = (TextView) headerView.findViewById(R.id.business_detail_summery_name);
		business_detail_summery_zhe = (LinearLayout) headerView.findViewById(R.id.business_detail_summery_zhe);
		eBusinessDiamond = (ImageView) headerView.findViewById(R.id.eBusinessDiamond);
		renzheng=(ImageView) headerView.findViewById(R.id.renzheng);
		img = (ImageView) headerView.findViewById(R.id.business_detail_summery_img);
		star = (MarkStar) headerView.findViewById(R.id.business_detail_summery_mark_star);

		xiaoFei = (TextView) headerView.findViewById(R.id.business_detail_summery_mark_text);
		phone = (TextView) headerView.findViewById(R.id.business_detail_summery_phone);
		address = (TextView) headerView.findViewById(R.id.business_detail_summery_address);
		xiangMu = (TextView) headerView.findViewById(R.id.business_detail_summery_xiangmu);
		xiangMu_ = (LinearLayout) headerView.findViewById(R.id.business_detail_summery_xiangmu_);
		introduce = (TextView) headerView.findViewById(R.id.business_detail_jianjie);
		evaluateNum = (TextView) headerView.findViewById(R.id.business_detail_pingjia_num);
		distance = (TextView) headerView.findViewById(R.id.business_detail_summery_distance);
		verify = (TextView) headerView.findViewById(R.id.business_detail_summery_verify);

		adapterList = new BusinessEvaluateAdapter(this);
		pullRefreshListView.setAdapter(adapterList);

		toolBarZan = findViewById(R.id.business_detail_tool_bar_zan);
		toolBarZan.setOnClickListener(this);
		toolBarZanH = (ImageView) findViewById(R.id.business_detail_tool_bar_zan_img);
		toolBarPhone = findViewById(R.id.business_detail_tool_bar_phone);
		toolBarPhone.setOnClickListener(this);
		// Only pull-up has an effect, which is to request the next review page; pull-down does
		// nothing.
		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadMoreSummery();
			}

			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			}
		});
	}

	/**
	 * Sets all three tab labels to the unselected look; callers then highlight the one they show.
	 */
	private void resetTabBg() {
		menuLeftText.setBackgroundResource(R.drawable.seacher_city_bg);
		menuLeftText.setTextColor(Color.BLACK);
		menuMiddleText.setBackgroundResource(R.drawable.seacher_city_bg);
		menuMiddleText.setTextColor(Color.BLACK);
		menuRightText.setBackgroundResource(R.drawable.seacher_city_bg);
		menuRightText.setTextColor(Color.BLACK);
	}

	@Override
	public void setData() {
		// location() creates the listener that the map tab's relocate button reuses, and
		// refreshList asks for page 0.
		location();
		refreshList();
	}

	private void loadMoreSummery() {
		// pageIndex is raised before the request, so showResult sees a non-zero value and appends;
		// refreshList starts again from page 0.
		pageIndex++;
		// Arguments are id, latitude, longitude, page and page size, all as strings.
		new NetSycTask(this, "getBusinessDetail").execute(id, application.lat + "", application.lng+"", pageIndex + "", pageCount + "");
	}

	@Override
	public boolean showResult(Object result) {
		// Branches on method, the name of the request that produced result. Every branch returns
		// true.
		if ("addBusinessError".equals(method)) {
			showText(((BaseGsonBean) result).ReturnMsg);
		}else if ("doBusinessFavorite".equals(method)) {
			showText(((BaseGsonBean) result).ReturnMsg);
			btnRight2.setImageResource(R.drawable.menu_fav_);
		}else if ("addBusinessLike".equals(method)) {
			try {
				// The count shown is the cached like count plus one, not a value from the reply.
				// If no detail has been loaded, the exception is swallowed and the message is
				// still shown.
				business_detail_summery_zan.setText(String.valueOf(businessInfo.eBusinessLikeNum+1));
			} catch (Exception e) {
			}
			showText(((BaseGsonBean) result).ReturnMsg);
			toolBarZan.setSelected(true);
		}else if ("getBusinessDetail".equals(method)) {

		try {
			// Runs for every page including 0. A short first page disables pull-up and then
			// continues to the full redraw below. If evaluates is null, size() throws, and the
			// empty catch sends control to the full redraw whatever pageIndex is.
			if(((BusinessDetail) result).evaluates.size()<pageCount){
				pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			// For a later page the reviews are appended, the refresh spinner is stopped, and the
			// header is not redrawn.
			if(pageIndex!=0){
				adapterList.addItem(((BusinessDetail) result).evaluates, false);
				pullRefreshListView.onRefreshComplete();
				if(((BusinessDetail) result).evaluates.size()<pageCount){
					showText("已加载完");
					pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				return true;
			}
		} catch (Exception e) {
		}
			
			// Full redraw: the detail is cached, and then the titles, tabs and share setup are
			// rebuilt from it.
			BusinessDetail item = (BusinessDetail) result;
			businessInfo = item;
			if (!PublicUtils.isEmpty(item.eBusinessUser)) {
				titleUser.setText(" by " + item.eBusinessUser);
			}
			business_detail_summery_zan.setText("" + item.eBusinessLikeNum);
			business_detail_summery_name.setText(item.eBusinessName);
			titleName.setText(item.eBusinessName);
			
			// This expects at least three tab entries. With only two, the left and middle labels
			// are set, and the right one keeps its layout text when get(2) throws.
			try {
			menuLeftText.setText(item.tabs.get(0).tab1);
			menuMiddleText.setText(item.tabs.get(1).tab2);
			menuRightText.setText(item.tabs.get(2).tab3);	
			} catch (Exception e) {
			}
			
			setTab1(item);
			setTab2(item);
			setTab3(item);
			
		}
		return true;
	}

	/**
	 * Builds a one-item marker list from the business position, name and category. It then marks
	 * the user at the application coordinates, marks the shop, and zooms using both.
	 */
	private void setTab3(BusinessDetail item) {
		ArrayList<BaseMapItem> contents = new ArrayList<BaseMapItem>();
		BaseMapItem i = new BaseMapItem();
		i.eBusinesslatitude = item.eBusinesslatitude;
		i.eBusinesslongitude = item.eBusinesslongitude;
		i.eBusinessName = item.eBusinessName;
		i.eBusinessCategoryID = item.getBusinessType();
		contents.add(i);
		setLocationBtn();
		BMapUtil.addOverlaySelf(mMapView.getMap(), application.lat + "", application.lng + "");
		BMapUtil.addOverlayShop(mMapView.getMap(), contents);
		BMapUtil.setZoom(mMapView, application.lat + "", application.lng + "", contents);
	}

	/**
	 * Each tap shows the placeholder text and restarts location with the listener from location();
	 * the fix later replaces the text.
	 */
	private void setLocationBtn() {
		locationBtn = findViewById(R.id.map_location_addr_layout);
		locationBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addr.setText("定位中...");
				application.startLocation(locationListener);
			}
		});
	}

	/**
	 * The listener writes the fixed street address into the map tab. A fix without an address only
	 * shows a failure toast and leaves the earlier text.
	 */
	private void location() {
		locationListener = new BDLocationListener() {
			public void onReceivePoi(BDLocation arg0) {
			}

			public void onReceiveLocation(BDLocation location) {
				deal(location);
			}

			private void deal(BDLocation location) {
				if (location.getAddrStr() != null) {
					mAddr = location.getAddrStr();
					addr.setText(mAddr);
				} else {
					locationFaild();
				}
			}

			private void locationFaild() {
				showText("定位失败");
			}
		};
		application.startLocation(locationListener);
	}

	/**
	 * The Baidu MapView must follow the activity's resume, pause and destroy, or the map keeps
	 * rendering and holding resources.
	 */
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * Only a non-empty picture list shows the grid and replaces its content; otherwise the grid is
	 * left as it is.
	 */
	private void setTab2(BusinessDetail item) {
		if (item.techs != null && item.techs.size() > 0) {
			gridview.setVisibility(View.VISIBLE);
			adapterGrid.addItem(item.techs, true);
		}
	}

	private void setTab1(BusinessDetail d) {
		imageLoader.displayImage(d.eBusinessBigImg, eBusinessDiamond, options);
		
		// Only eBusinessVerify == 1 shows the badge. INVISIBLE keeps its space, so the layout does
		// not shift.
		if (d.eBusinessVerify == 1) {
			renzheng.setVisibility(View.VISIBLE);
		} else {
			renzheng.setVisibility(View.INVISIBLE);
		}

		// The favorite button is shown only to logged-in users.
		if (SharedPreferencesUtil.getinstance(mContext).isLogin()) {
			btnRight2.setVisibility(View.VISIBLE);
		}else{
			btnRight2.setVisibility(View.INVISIBLE);
		}
		
		// A favorited business gets the filled icon. The click listener is attached only in the
		// not-favorited branch.
		if (d.eBusinesssFavorite == 1) {
			btnRight2.setImageResource(R.drawable.menu_fav_);
		}else{
			btnRight2.setImageResource(R.drawable.menu_fav);
			btnRight2.setOnClickListener(this);
		}
		
		// A full load, for example after posting a review, replaces the discount labels and project
		// rows.
		business_detail_summery_zhe.removeAllViews();
		xiangMu_.removeAllViews();
		if (d.ebusinessDiscount!=null&&!d.ebusinessDiscount.isEmpty()) {
			LinearLayout.LayoutParams mLp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 5dp is converted to pixels for both the left margin and the icon padding; at density
			// 2.0 this gives 10 pixels.
			int margin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
			mLp.leftMargin=margin;
			// One grey label per discount, with its type icon drawn on the left.
			for (BusinessDetail.BusinessDiscount mDiscount : d.ebusinessDiscount) {
				TextView mTextView=new TextView(mContext);
				mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				mTextView.setText(mDiscount.DiscountName);
				mTextView.setTextColor(Color.parseColor("#a6a6a6"));
				mTextView.setLayoutParams(mLp);
				Drawable mDrawable=getResources().getDrawable(mDiscount.getTypeImageID());
				mTextView.setCompoundDrawablesWithIntrinsicBounds(mDrawable,null,null,null);
				mTextView.setCompoundDrawablePadding(margin);
				business_detail_summery_zhe.addView(mTextView);
			}
		}

		// The first page replaces the review list, which matches pageIndex 0 from refreshList.
		adapterList.addItem(d.evaluates, true);
		
		star.setMarks(d.eBusinessStar);
		xiaoFei.setText("人均\u00A5 " + d.eBusinessMoneyLow);
		// For the text "人均¥ 120" (length 7), the size span covers indexes 3 to 7 and the colour
		// span covers 2 to 7, so the ¥ sign is coloured but keeps its normal size.
		SpannableString  span1 = new SpannableString (xiaoFei.getText());   
		span1.setSpan(new RelativeSizeSpan(1.5f), 3, xiaoFei.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 从索引3到末尾的金额字体放大为1.5倍
		span1.setSpan(new ForegroundColorSpan(Color.parseColor("#FE3b0b")), 2,xiaoFei.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		xiaoFei.setText(span1);
		phone.setText(d.eBusinessPhone);
		phone.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialPhone();
			}
		});
		address.setText(d.eBusinessAddress);
		// The plain projects text is always hidden. Projects are drawn into xiangMu_ by
		// ProjectView, and the whole section is hidden when there are none.
		xiangMu.setVisibility(View.GONE);
		if (d.eBusinessProject!=null&&!d.eBusinessProject.isEmpty()) {
			new ProjectView(mContext, xiangMu_, d);
		}else{
			headerView.findViewById(R.id.business_detail_summery_xiangmu_layout).setVisibility(View.GONE);
			xiangMu_.setVisibility(View.GONE);
		}
		
		// The intro is rendered from HTML; an empty intro hides the whole section.
		if (TextUtils.isEmpty(d.eBusinessInfo)) {
			headerView.findViewById(R.id.business_detail_jianjie_layout).setVisibility(View.GONE);
			introduce.setVisibility(View.GONE);
		}else {
			introduce.setText(Html.fromHtml(d.eBusinessInfo));
		}
		
		// The review header appears only when the first page has reviews, and it shows the
		// server's total count, for example "(35条)".
		if (d.evaluates != null && !d.evaluates.isEmpty()) {
			evaluateNum.setText("(" + d.eBusinessEvaluateNum + "条)");
			headerView.findViewById(R.id.business_detail_pingjia_layout).setVisibility(View.VISIBLE);
			evaluateNum.setVisibility(View.VISIBLE);
		} else {
			headerView.findViewById(R.id.business_detail_pingjia_layout).setVisibility(View.GONE);
			evaluateNum.setVisibility(View.GONE);
		}
		
		// Runs last because the share text reads the name and address labels set above.
		initUmengShare(d);
	}

	private void initUmengShare(BusinessDetail d) {
		// The share text joins the shown name and address and is used for every platform.
		String smsText = "告诉你个好地方：" + titleName.getText().toString() + ",地址：" + address.getText().toString();
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		mController.setShareContent(smsText);
		mController.getConfig().setMailSubject("夜色分享");
		mController.setShareMedia(new UMImage(this, d.eBusinessImg));
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		// Removes these platforms from the share panel; the WeChat, moments and Weibo entries are
		// configured separately around it.
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.GENERIC, SHARE_MEDIA.GOOGLEPLUS, SHARE_MEDIA.INSTAGRAM, SHARE_MEDIA.LAIWANG, SHARE_MEDIA.LAIWANG_DYNAMIC, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.TWITTER, SHARE_MEDIA.YIXIN, SHARE_MEDIA.YIXIN_CIRCLE);
		String appID = "YOUR_WECHAT_APP_ID";
		// The link uses the same query names that getIntentData reads: eBusinessID,
		// eBusinesslatitude and eBusinesslongitude.
		String contentUrl = shareUrl+"?eBusinessID="+businessInfo.eBusinessID+"&eBusinesslatitude="+businessInfo.eBusinesslatitude+"&eBusinesslongitude="+businessInfo.eBusinesslongitude;
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this, appID, contentUrl);
		wxHandler.setWXTitle(titleName.getText().toString());
		UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(this, appID, contentUrl);
		circleHandler.setCircleTitle(titleName.getText().toString());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRight:
			startUmengShare();
			break;
		case R.id.btnRight2:
			// Marks the business as a favorite. The reply in showResult switches to the filled
			// icon.
			new NetSycTask(mContext, "doBusinessFavorite",true).execute(businessInfo.eBusinessID,"1");
			break;
		case R.id.business_menu_left:
			resetTabBg();
			menuLeftText.setBackgroundResource(R.drawable.tab_bg);
			menuLeftText.setTextColor(Color.WHITE);
			viewFlipper.setDisplayedChild(0);
			break;
		case R.id.business_menu_middle:
			resetTabBg();
			menuMiddleText.setBackgroundResource(R.drawable.tab_bg);
			menuMiddleText.setTextColor(Color.WHITE);
			viewFlipper.setDisplayedChild(1);
			break;
		case R.id.business_menu_right:
			resetTabBg();
			menuRightText.setBackgroundResource(R.drawable.tab_bg);
			menuRightText.setTextColor(Color.WHITE);
			viewFlipper.setDisplayedChild(2);
			break;
		case R.id.business_detail_tool_bar_zan:
			// Sends a praise with the id, "1" and the device IMEI, and highlights the icon at
			// once. showText puts the plain icon back when any message is shown.
			new NetSycTask(mContext, "businessPraise", false).execute(id, "1", application.IMEI);
			toolBarZanH.setImageResource(R.drawable.zan_h);
			break;
		case R.id.business_detail_tool_bar_phone:
			dialPhone();
			break;
		case R.id.business_detail_tool_bar_dianping:
			// Reviews need a logged-in user; otherwise the login screen opens and no review screen
			// starts.
			if (!SharedPreferencesUtil.getinstance(mContext).isLogin()) {
				startActivity(new Intent(mContext, User_LoginActivity.class));
				return;
			}
			Intent it = new Intent(this, EvaluateActivity.class);
			it.putExtra("id", id);
			// Started for a result so that a posted review reloads the list through
			// onActivityResult.
			startActivityForResult(it, EVALUATE);
			break;
		case R.id.business_detail_tool_bar_error:
			// Error reports also need a login before the report menu opens.
			if (!SharedPreferencesUtil.getinstance(mContext).isLogin()) {
				startActivity(new Intent(mContext, User_LoginActivity.class));
				return;
			}
			mBottomMenu.show();
			break;
		case R.id.business_detail_summery_zan:
			// The header like sends the same arguments as the praise but under the name
			// addBusinessLike, so showResult updates the count.
			new NetSycTask(mContext, "addBusinessLike", false).execute(id, "1", application.IMEI);
			business_detail_summery_zan.setSelected(true);
			break;
		case R.id.business_detail_summery_address_layout:
			// Jumps straight to the map child; the tab labels keep their current styling.
			viewFlipper.setDisplayedChild(2);
			break;
		case R.id.business_detail_summery_phone_dail:
			dialPhone();
			break;
		}
	}

	private void dialPhone() {
		try {
			Intent callIntent = new Intent();
			// ACTION_DIAL only opens the dialer with the number filled in from the phone label, so
			// no call is placed without the user.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.getText().toString()));
			startActivity(intent);
			startActivity(callIntent);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startUmengShare() {
		// The share service is set up by the detail result; before it, share does nothing.
		if (mController != null) {
			mController.openShare(this, false);
		}
	}

	private void sendSMS() {
		// 发送短信
		try {
			String smsText = "告诉你个好地方：" + titleName.getText().toString() + ",地址：" + address.getText().toString();
			// On KitKat and later the plain-text send is aimed at the default SMS app when one
			// exists; older versions use an sms: URI with sms_body.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4及以上的版本
				String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this); // 取得默认短信应用的包名
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, smsText);
				if (defaultSmsPackageName != null) {// 设置默认打开的包
					sendIntent.setPackage(defaultSmsPackageName);
				}
				startActivity(sendIntent);
			} else {// 4.4以下的版本
				Intent sendIntent = new Intent(Intent.ACTION_VIEW);
				sendIntent.setData(Uri.parse("sms:"));
				sendIntent.putExtra("sms_body", smsText);
				startActivity(sendIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showText(String text) {
		// Every message resets the praise icon to its plain state, undoing the highlight set on
		// click.
		toolBarZanH.setImageResource(R.drawable.zan);

		// Messages from a businessPraise request appear in a dialog with one confirm button; all
		// others use the inherited display.
		if (!"businessPraise".equals(method)) {
			super.showText(text);
		} else {
			showDlg(text, "确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			} , null, null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result for EVALUATE reloads; other results are ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == EVALUATE) {
				refreshList();
			}
		}
	}

	private void refreshList() {
		// Setting pageIndex to 0 makes the reply redraw everything and replace the reviews instead
		// of appending to them.
		pageIndex = 0;
		new NetSycTask(this, "getBusinessDetail").execute(id,application.lat + "",application.lng +"",
				0 + "", pageCount + "");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("id", id);
	}
	
    @Override  
    public void onBackPressed() {  
    	PublicUtils.log("backHome"+backHome);
    	// With REORDER_TO_FRONT, a MainTabActivity already in the task comes to the front instead
    	// of a new one opening. This screen then finishes.
    	if (backHome) {
    		Intent intent = new Intent(this, MainTabActivity.class);
    		 intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);  
    		startActivity(intent);
    		finish();
		}else{
			super.onBackPressed();  
		}
     }
	
	/**
	 * Items 0 and 1 send an addBusinessError report with type "1" or "2". Item 2 opens
	 * FeedErrorActivity with the id. The dialog is dismissed in every case.
	 */
	DialogInterface.OnClickListener mDialogClickListener=new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				new NetSycTask(mContext, "addBusinessError", true).execute(id,"1","");
				break;
			case 1:
				new NetSycTask(mContext, "addBusinessError", true).execute(id,"2","");
				break;
			case 2:
				Intent mIntent=new Intent(mContext, FeedErrorActivity.class);
				mIntent.putExtra("id", id);
				startActivity(mIntent);
				break;
			}
			dialog.dismiss();
		}
	};
	
}
