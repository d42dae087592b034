/*
 * A splash screen that starts a location request, shows a loading-page ad, and then opens the next
 * screen after DURATION (2 s). A worker thread sleeps and then posts SLEEP to handler. onResume
 * posts 0, so a timer that fired while the screen was paused still leads on. launcherMain sends an
 * intent that carries data to the business detail screen; otherwise it opens home. It then
 * finishes the splash.
 */
package com.eltetor.yese.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.R;
import com.eltetor.yese.net.ItotemRequest;
import com.priritor.ad.ADView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class StartPageActivity extends BaseActivity {

	protected final static int SLEEP = 1;

	/** 显示的时间时间 **/
	protected static final long DURATION = 2000;

	private ADView adimg;

	@Override
	public void loadXml() {

		// Location starts before the layout loads, so a fix has more time to arrive before later
		// screens need it.
		application.startLocation(null);
		setContentView(R.layout.start);
	}

	protected int handlerResult = 0;
	/**
	 * Set in onPause and cleared in onResume, so handler does not launch while another screen
	 * covers the splash.
	 */
	private boolean paused;
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Messages add up their what values, and only when the sum equals SLEEP (1) does the
			// main screen open; one timer message is enough, and the count resets after. Left by
			// Back, it never opens; covered by the ad's shop, it opens on return (onResume).
			handlerResult += msg.what;
			if (handlerResult == SLEEP && !paused && !isFinishing()) {
				handlerResult = 0;
				launcherMain();
			}
		}
	};

	protected void launcherMain() {

		if (getIntent().getData() == null) {
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);

		} else {
			Intent intent = getIntent();
			// Reuses the incoming intent, so its data and extras reach the detail screen
			// unchanged.
			intent.setClass(this, BusinessDetailActivity.class);
			startActivity(intent);
		}
		// Sets the transition as the splash leaves view.
		overridePendingTransition(R.anim.right_in, R.anim.left_out);

		finish();
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		adimg = (ADView) findViewById(R.id.business_list_adview);
		showAd();
	}

	@Override
	public void setData() {

		new Thread() {
			@Override
			public void run() {
				// The sleep runs off the main thread, while handler was created on the main thread
				// and so handles the message there.
				SystemClock.sleep(DURATION);

				handler.sendEmptyMessage(SLEEP);
			}
		}.start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showAd() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("m", "home"));
		params.add(new BasicNameValuePair("c", "index"));
		params.add(new BasicNameValuePair("a", "getAd"));
		params.add(new BasicNameValuePair("eCityName", spUtile.getCurCity()));
		params.add(new BasicNameValuePair("adPage", "Loading"));
		adimg.showAD(params, ItotemRequest.base_Url);
		// The close button is hidden, so the ad stays until the splash leaves.
		adimg.showCloseBtn(false);
		adimg.setAnimationType(ADView.AnimationType.TRANSLATE_RIGHT_LEFT);
		adimg.setOnclickTOActivityListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The ad view's tag carries the business id as a String.
				String id = (String) arg0.getTag();
				Intent intent = new Intent(mContext,
						BusinessDetailActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});
	}
}
