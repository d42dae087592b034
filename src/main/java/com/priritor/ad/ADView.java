/*
 * Shows a rotating banner of ads fetched from a server. init sizes the view from the screen width
 * and its tag, then adds the ad image, close button, dot row and a blank ImageView behind the
 * image. showAD runs a GetADSyctask that fetches an ADInfo off the main thread and, on status
 * "1000", stores the items and starts the slideshow. refreshAD shows the current item's bitmap
 * through showBitmap and posts a REFRESH message after resultData.duration; the handler advances
 * curShow and calls refreshAD again until pause or destroy sets stop. Clicking the image opens a
 * detail activity or a browser, depending on the item's linkType.
 */
package com.priritor.ad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eltetor.yese.R;
import com.eltetor.yese.activity.BusinessDetailActivity;
import com.eltetor.yese.net.BaseRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vallaren.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ADView extends RelativeLayout
{
	/**
	 * Message code that drives the slideshow loop; pause and destroy remove pending messages with
	 * this code.
	 */
	private static final int REFRESH = 10;
	/**
	 * Index into adImages of the ad on screen; the handler wraps it to 0 at the list size, and
	 * refreshDotView uses it to pick the marked dot.
	 */
	private int curShow;
	private ADImageView adImage;
	private String keyWord;
	private String keyWordID;
	/**
	 * Sent as the "size" parameter when the one-argument showAD is used.
	 */
	private String size = "320x54";
	private String said;
	/**
	 * Replaced by each successful response. While it is null, showAD(params, url) starts a fetch;
	 * once it is set, that call does nothing.
	 */
	public ArrayList<ADInfo.ADItem> adImages;
	private int width;
	private int height;
	private View closeBtn;
	public ADInfo resultData;
	private float dencity;
	private DisplayImageOptions options;
	public enum AnimationType
	{
		TRANSLATE_RIGHT_LEFT, ROTE_LEFT_RIGHT, ROTE_RIGHT_LEFT, ROTE_UP_BOTTOM, ROTE_BOTTOM_UP, TRANSLATE_BOTTOME_UP, TRANSLATE_UP_BOTTOME, NONE
	};
	private Context mContext;
	private AsyncImageLoader asyncImageLoader;
	private TranslateAnimation ani;
	private ImageLoader imageLoader;
	private Bitmap lastBtm;
	private Transition3d tran;
	private TranslateAnimation show;
	private Bitmap bmp;
	private LinearLayout dotLayout;
	private AnimationType aniType = AnimationType.NONE;
	/**
	 * Set by pause and destroy; while true, the handler drops REFRESH messages, so the loop halts
	 * even if an image callback posts another one.
	 */
	private boolean stop;
	public int adType;
	private View.OnClickListener acitityTypeClick;
	private OnAdLoadCompleteListener mAdLoadListener;
	/**
	 * Dot size in dp, scaled by dencity in addDotView, e.g. 5 × 2.0 = 10 px square.
	 */
	private float dot_width = 5;
	
	public ADView(Context context)
	{
		super(context);
		init(context);
	}
	
	public ADView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public ADView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context)
	{
		mContext = context;
		width = getResources().getDisplayMetrics().widthPixels;
		float defaultHeight = 54;
		try {
			// The height follows the numeric tag: 0 gives a square, 1 gives half the width and 2
			// gives 16% of the width. Any other number, a missing tag or a non-numeric one (caught
			// below) gives the 320:54 ratio, e.g. 1080 px wide → 182 px high.
			switch (Integer.parseInt(getTag().toString())) {
			case 0:
				height = width;
				break;
			case 1:
				height = width / 2;
				break;
			case 2:
				height =(int)(width*0.16);
				break;
			default:
				defaultHeight = 54;
				height = (int)(width*(defaultHeight / 320));
				break;
			}
		} catch (Exception e) {
			height = (int)(width*(defaultHeight / 320));
		}
	
		dencity = getResources().getDisplayMetrics().density;
		addADImage();
		addCloseBtn(null);
		addDotLayout();
		// Kept hidden until refreshAD has a bitmap to show, so a failed fetch leaves nothing on
		// screen.
		setVisibility(View.GONE);
		asyncImageLoader = new AsyncImageLoader(getContext());
		asyncImageLoader.init(mContext);
		// Blank ImageView at index 0, behind the ad image and sized like it. executeTranslation
		// takes child 0 of the parent to hold a snapshot of the outgoing ad while it slides away.
		ImageView image = new ImageView(adImage.getContext());
		image.setLayoutParams(adImage.getLayoutParams());
		addView(image, 0);
	}
	
	private void addDotLayout()
	{
		dotLayout = new LinearLayout(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params.bottomMargin = 5;
		dotLayout.setLayoutParams(params);
		addView(dotLayout);
	}
	
	private void addADImage()
	{
		adImage = new ADImageView(mContext);
		adImage.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(adImage, new LayoutParams(width, height));
		adImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// linkType 2 opens BusinessDetailActivity with Adlink as the "id" extra, and 1
				// opens Adlink in a browser. Other values do nothing, and a failure to start
				// either activity is swallowed.
				if (adImage.adInfo != null) {
					if (adImage.adInfo.linkType == 2) {
						try {
							Intent intent = new Intent(mContext, BusinessDetailActivity.class);
							intent.putExtra("id", adImage.adInfo.Adlink);
							mContext.startActivity(intent);
						} catch (Exception e) {
						}
					} else if (adImage.adInfo.linkType == 1) {
						try {
							goBroswer();
						} catch (Exception e) {
						}
					}
				}
			}
		});
	}
	
	public void setCache(boolean b)
	{
		isCache = b;
	}
	
	public void setOnclickTOActivityListener(View.OnClickListener l)
	{
		acitityTypeClick = l;
	}
	
	/**
	 * Forces the view to exactly the width × height computed in init, whatever the parent offers.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(w, h);
		Log.e("YE_SE", "width:" + width + ";height:" + height);
		measureChild(adImage, width, height);
		measureChild(closeBtn, w, h);
		measureChild(dotLayout, w, h);
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// After RelativeLayout places its children, the ad image is moved to fill the whole area
		// from the top-left corner.
		super.onLayout(changed, l, t, r, b);
		adImage.layout(0, 0, width, height);
	}
	
	protected void goBroswer()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(adImage.adInfo.Adlink));
		mContext.startActivity(intent);
	}
	
	/**
	 * Returns true when on Wi-Fi or when there is no active network info. When disconnected, it
	 * shows a toast and returns false. On any other network type it asks for confirmation, returns
	 * false at once and starts the given service only if the user confirms.
	 */
	protected boolean checkNetState(final Intent intent)
	{
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		boolean canDown = true;
		if (info != null) {
			if (!info.isAvailable() || !info.isConnected()) {
				showText("亲~,检查一下您的网络！");
				canDown = false;
			} else if (info.getType() != ConnectivityManager.TYPE_WIFI) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("温馨提示");
				builder.setMessage("您当前使用的是2G/3G网络，确定要下载吗?");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("下载", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						arg0.dismiss();
						mContext.startService(intent);
					}
				});
				builder.create();
				builder.show();
				canDown = false;
			}
		}
		return canDown;
	}
	
	private void showText(String text)
	{
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * A null view gets the default close image, right-aligned and vertically centred with a 20 px
	 * margin. Clicking the button calls destroy, which stops the rotation but does not change the
	 * view's visibility.
	 */
	public void addCloseBtn(View view)
	{
		if (view == null) {
			closeBtn = new ImageView(mContext);
			((ImageView) closeBtn).setScaleType(ImageView.ScaleType.FIT_CENTER);
			((ImageView) closeBtn).setImageResource(R.drawable.btn_close);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			params.rightMargin = 20;
			closeBtn.setLayoutParams(params);
		} else {
			closeBtn = view;
		}
		closeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				destroy();
			}
		});
		addView(closeBtn);
	}
	
	/**
	 * Rebuilds the dot row with one dot per ad, leaving it empty for a single ad. Each dot has a
	 * 10 px side margin, and the current one is marked at once.
	 */
	private void addDotView(int size)
	{
		dotLayout.removeAllViews();
		if (size > 1) {
			LinearLayout.LayoutParams lyp = new LinearLayout.LayoutParams((int) (dot_width * dencity), (int) (dot_width * dencity));
			lyp.setMargins(10, 0, 10, 0);
			for (int i = 0; i < size; i++) {
				ImageView imageView = new ImageView(mContext);
				imageView.setLayoutParams(lyp);
				imageView.setBackgroundResource(R.drawable.selector_dot);
				dotLayout.addView(imageView);
			}
			refreshDotView(curShow);
		}
	}
	
	public void refreshDotView(int position)
	{
		int length = dotLayout.getChildCount();
		for (int i = 0; i < length; i++) {
			ImageView imageView = (ImageView) dotLayout.getChildAt(i);
			// position % length maps curShow onto a dot. The current dot is disabled and the rest
			// are enabled, so the selector background can draw them differently.
			if (i == position % length) {
				imageView.setEnabled(false);
			} else {
				imageView.setEnabled(true);
			}
		}
	}
	
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates the view.
	 */
	Handler handler = new Handler()
	{
		public void dispatchMessage(Message msg)
		{
			if (msg.what == REFRESH && adImages != null && adImages.size() != 0 && !stop) {
				// Cycles through the list, e.g. with 3 ads: 0 → 1 → 2 → 0.
				curShow++;
				if (curShow == adImages.size()) {
					curShow = 0;
				}
				refreshAD();
			}
		}
	};

	/**
	 * Wraps type and value in a one-element JSON array, URL-encodes it and appends it as
	 * "&event=", so event must already carry a query string. The request runs on a new thread, and
	 * a null or empty event sends nothing.
	 */
	protected void submitEvent(String event, String type, String value)
	{
		if (event != null && event.length() != 0) {
			try {
				String enc = URLEncoder.encode("[{\"name\":\"" + type + "\",\"value\":\"" + value + "\"}]", "utf-8");
				final String url = event + "&event=" + enc;
				new Thread()
				{
					public void run()
					{
						try {
							Log.i("AD", new BaseRequest(mContext).getConnRequest("", url));
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}.start();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	public void setScaleType(ImageView.ScaleType type)
	{
		adImage.setScaleType(type);
	}
	
	/**
	 * 显示广告
	 * @param keyWord 关键字
	 */
	public void showAD(String keyWord)
	{
		// Uses the current default size, with no keyword id or ad slot id.
		showAD(keyWord, null, size, null);
	}

	public void setAnimation()
	{

	}
	
	/**
	 * 显示广告
	 * @param keyWord 关键字
	 * @param keyWordId 关键字id
	 * @param size 广告模板大小
	 * @param said 广告位id
	 */
	public void showAD(String keyWord, String keyWordId, String size, String said)
	{
		// Stored in fields because GetADSyctask's no-argument constructor reads them through
		// getNormalParams, so they must be set before it is created.
		this.keyWord = keyWord;
		this.keyWordID = keyWordId;
		this.size = size;
		this.said = said;
		new GetADSyctask().execute();
	}
	
	public void showAD(final ArrayList<NameValuePair> params, final String url)
	{
		// The null check runs when the posted runnable executes on the view's thread, not at the
		// time of the call.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				ADRequest r = new ADRequest(mContext, params, url);
				if (adImages == null) {
					new GetADSyctask(r).execute();
				}
			}
		});
	}
	
	public boolean isNotEmpty(String word)
	{
		return word != null && word.length() > 0;
	}
	
	/**
	 * Takes either a prebuilt ADRequest or builds one from the view's fields. A successful result
	 * is handed to the view on the main thread.
	 */
	public class GetADSyctask extends AsyncTask<String, String, ADInfo>
	{
		private ADRequest request;
		
		public GetADSyctask(ADRequest request)
		{
			this.request = request;
		}
		
		public GetADSyctask()
		{
			// addPublicParams must run last, because it reads "k" and "sid" from the list to
			// compute the "s" signature.
			ArrayList<NameValuePair> params = getNormalParams();
			addAgentParams(params);
			addPublicParams(params);
			this.request = new ADRequest(mContext, params, null);
		}
		
		private void addAgentParams(ArrayList<NameValuePair> agent)
		{
			agent.add(new BasicNameValuePair("version", "1.0"));// 版本号
			agent.add(new BasicNameValuePair("device", Build.BRAND));// 手机品牌
			agent.add(new BasicNameValuePair("osName", "Android"));// 操作系统名称
			agent.add(new BasicNameValuePair("osVersion", Build.VERSION.RELEASE));// 操作系统版本
		}
		
		private void addPublicParams(ArrayList<NameValuePair> params)
		{
			String appId = "YOUR_APP_ID";
			String currentTime = System.currentTimeMillis() + "";
			String appVersion = "";
			String appName = "";
			
			try {
				PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				appVersion = packageInfo.versionName;
				appName = packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			params.add(new BasicNameValuePair("appId", appId));// 公共参数App ID
			params.add(new BasicNameValuePair("appName", appName));// 公共参数
			params.add(new BasicNameValuePair("t", currentTime));// 公共参数
			params.add(new BasicNameValuePair("appVersion", appVersion));// 公共参数
			
			String session = "";
			String keyword = "";
			
			// A missing "k" or "sid" contributes an empty string. The signature input is keyword +
			// session + appId + currentTime, concatenated in that order.
			for (NameValuePair p : params) {
				if ("k".equals(p.getName())) {
					keyword = p.getValue();
				} else if ("sid".equals(p.getName())) {
					session = p.getValue();
				}
			}
			
			params.add(new BasicNameValuePair("s", Md5Util.getMD5Str(keyword + session + appId + currentTime)));// 公共参数MD5
		}
		
		@Override
		protected ADInfo doInBackground(String... params)
		{
			try {
				return request.getADInfo();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (HttpException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ADInfo result)
		{
			super.onPostExecute(result);
			if (result != null) {
				// Only status "1000" is treated as success; any other status just logs the server
				// message.
				if ("1000".equals(result.status)) {
					resultData = result;
					adImages = result.body;
					// The listener is notified before the size check, so it also hears about an
					// empty list, which never starts the slideshow.
					if(mAdLoadListener != null)
					{
						mAdLoadListener.onComplete(adImages);
					}
					if (adImages.size() > 0) {
						addDotView(adImages.size());
						startShow();
					}

				} else {
					Log.e(mContext.getPackageName(), "广告获取失败，" + result.message);
				}
				
			}
		}
		
		private ArrayList<NameValuePair> getNormalParams()
		{
			String deviceID;
			try {
				// If reading the device id throws, the Wi-Fi MAC is used instead. Either way,
				// "sid" is the MD5 of "android" followed by that id.
				deviceID = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
				deviceID = getMac();
			}
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			if (isNotEmpty(keyWord)) {
				params.add(new BasicNameValuePair("k", keyWord));// 公共参数关键字
			}
			
			if (isNotEmpty(keyWordID)) {
				params.add(new BasicNameValuePair("kid", keyWordID));// 公共参数关键字ID
			}
			if (isNotEmpty(size)) {
				params.add(new BasicNameValuePair("size", size));// 广告模板大小
			}
			
			params.add(new BasicNameValuePair("sid", Md5Util.getMD5Str("android" + deviceID)));
			if (isNotEmpty(said)) {
				params.add(new BasicNameValuePair("said", said));// 广告位ID
			}
			String c = null; // TODO 渠道号
			if (isNotEmpty(c)) {
				params.add(new BasicNameValuePair("c", said));// 渠道号
			}
			return params;
		}
	}

	/**
	 * Returns "" when there is no WifiManager or no connection info.
	 */
	String getMac()
	{
		String macAddress = "";
		WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		if (null != info) {
			macAddress = info.getMacAddress();
		}
		return macAddress;
	}
	
	private void startShow()
	{
		// Every new result restarts from the first ad.
		curShow = 0;
		refreshAD();
	}

	private boolean isCache;
	private void refreshAD()
	{
		// A cached bitmap is returned at once and shown below. Otherwise the callback shows it
		// later, or moves on to the next ad after the same wait if loading failed.
		Bitmap btm = asyncImageLoader.loadBitmap(adImages.get(curShow).image, new AsyncImageLoader.ImageCallback()
		{
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl)
			{
				if (bitmap != null) {
					adImage.setData(adImages.get(curShow));
					showBitmap(bitmap);
					if (getVisibility()==View.GONE) {
						setVisibility(View.VISIBLE);
					}
					// Each shown ad schedules exactly one further REFRESH; duration is in
					// milliseconds, since it is passed to sendEmptyMessageDelayed.
					handler.sendEmptyMessageDelayed(REFRESH, resultData.duration);
				} else {
					handler.sendEmptyMessageDelayed(REFRESH, resultData.duration);
				}
			}
		});
		if (btm != null) {
			if (getVisibility()==View.GONE) {
				setVisibility(View.VISIBLE);
			}
			adImage.setData(adImages.get(curShow));
			showBitmap(btm);
			handler.sendEmptyMessageDelayed(REFRESH, resultData.duration);
		}
	}
	
	protected void showBitmap(Bitmap bitmap)
	{
		// NONE swaps the bitmap directly, the ROTE_ types delegate to Transition3d, and the
		// TRANSLATE_ types slide the image in over 500 ms.
		switch (aniType)
		{
			case NONE:
				adImage.setImageBitmap(bitmap);
				break;
			case ROTE_LEFT_RIGHT:
				Transition3d.executeRotation(adImage, bitmap, Transition3d.AnimationDirection.LEFT_RIGHT, null);
				break;
			case ROTE_RIGHT_LEFT:
				Transition3d.executeRotation(adImage, bitmap, Transition3d.AnimationDirection.RIGHT_LEFT, null);
				break;
			case ROTE_UP_BOTTOM:
				Transition3d.executeRotation(adImage, bitmap, Transition3d.AnimationDirection.BOTTOM_TOP, null);
				break;
			case ROTE_BOTTOM_UP:
				Transition3d.executeRotation(adImage, bitmap, Transition3d.AnimationDirection.TOP_BOTTOM, null);
				break;
			case TRANSLATE_RIGHT_LEFT:
				executeTranslation(adImage, bitmap, 500, Transition3d.AnimationDirection.RIGHT_LEFT, getChildCount());
				break;
			case TRANSLATE_BOTTOME_UP:
				executeTranslation(adImage, bitmap, 500, Transition3d.AnimationDirection.BOTTOM_TOP, getChildCount());
				break;
			case TRANSLATE_UP_BOTTOME:
				executeTranslation(adImage, bitmap, 500, Transition3d.AnimationDirection.TOP_BOTTOM, getChildCount());
				break;
			default:
				break;
		}
	}
	
	/**
	 * Copies the current drawing cache with createBitmap before recycling it, then puts the copy
	 * into the back ImageView. The old ad stays visible there while the new bitmap slides in.
	 */
	public void executeTranslation(ADImageView adImage, Bitmap bitmap, long duration, Transition3d.AnimationDirection direction, int count)
	{
		adImage.setDrawingCacheEnabled(true);
		RelativeLayout layout = (RelativeLayout) adImage.getParent();
		ImageView image = (ImageView) layout.getChildAt(0);
		Bitmap b = adImage.getDrawingCache();
		if (b != null && !b.isRecycled()) {
			lastBtm = Bitmap.createBitmap(b);
			b.recycle();
			image.setImageBitmap(lastBtm);
		}
		adImage.destroyDrawingCache();
		adImage.setDrawingCacheEnabled(false);
		executeTranlate(image, adImage, bitmap, duration, direction);
	}
	
	/**
	 * With left 0 and width 1080, the snapshot moves from 0 to -1080 while the new image comes
	 * from 1080 to 0. Both use the same duration and interpolator so they stay in step, and
	 * fillAfter keeps their end positions.
	 */
	private void executeTranlate(final ImageView image, ADImageView adImage, Bitmap bitmap, long duration, Transition3d.AnimationDirection direction)
	{
		AccelerateDecelerateInterpolator acc = new AccelerateDecelerateInterpolator();
		int left = adImage.getLeft();
		int right = adImage.getRight();
		int width = adImage.getWidth();
		ani = new TranslateAnimation(left, left - width, adImage.getTop(), adImage.getTop());
		show = new TranslateAnimation(right, left, adImage.getTop(), adImage.getTop());
		ani.setDuration(duration);
		ani.setFillAfter(true);
		bmp = bitmap;
		if (bmp != null && !bmp.isRecycled()) {
			adImage.setImageBitmap(bmp);
		} 
		ani.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The dots update only when the outgoing animation ends.
				refreshDotView(curShow);
			}
		});
		show.setDuration(duration);
		show.setFillAfter(true);
		show.setInterpolator(acc);
		ani.setInterpolator(acc);
		image.startAnimation(ani);
		adImage.startAnimation(show);
	}

	public void pause()
	{
		stop = true;
		handler.removeMessages(REFRESH);
	}
	
	/**
	 * Sends REFRESH immediately, so the show moves to the next ad instead of re-showing the
	 * current one. If no ads are loaded, the handler ignores it.
	 */
	public void resume()
	{
		stop = false;
		handler.sendEmptyMessage(REFRESH);
	}
	
	/**
	 * Leaves stop true, so rotation stays off until resume is called.
	 */
	public void destroy()
	{
		stop = true;
		handler.removeMessages(REFRESH);
		asyncImageLoader.clearImageMap();
	}
	
	public void setAnimationType(AnimationType type)
	{
		aniType = type;
	}
	
	public void setOnAdLoadListener(OnAdLoadCompleteListener l)
	{
		mAdLoadListener = l;
	}
	
	public void showCloseBtn(boolean enable)
	{
		if (enable) {
			closeBtn.setVisibility(View.VISIBLE);
		} else {
			closeBtn.setVisibility(View.GONE);
		}
	}
}
