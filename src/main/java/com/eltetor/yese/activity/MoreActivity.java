/*
 * A menu screen where each row opens another screen or runs an action. init makes this activity
 * the click listener for seven rows, and onClick switches on the clicked view id. Most rows start
 * an activity through goNext, which adds no extras. The disclaimer row opens AboutUsActivity with
 * a DISCLAIMER flag. The cache row asks for confirmation, then clears the image loader's disk and
 * memory caches on a background thread while a loading dialog shows.
 */
package com.eltetor.yese.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.R;
import com.eltetor.yese.net.LoadingDialog;

public class MoreActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void loadXml() {
		setContentView(R.layout.more);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {

		findViewById(R.id.more_update).setOnClickListener(this);
		findViewById(R.id.more_add).setOnClickListener(this);
		findViewById(R.id.more_about_us).setOnClickListener(this);
		findViewById(R.id.more_feedback).setOnClickListener(this);
		findViewById(R.id.more_clearcahe).setOnClickListener(this);
		findViewById(R.id.more_disclaimer).setOnClickListener(this);
		findViewById(R.id.more_collect).setOnClickListener(this);

	}

	@Override
	public void setData() {

	}

	@Override
	public void onClick(View v) {
		// Only the disclaimer case uses this, because it alone needs an extra.
		Intent intent;
		switch (v.getId()) {
		case R.id.more_add:
			goNext(AddBusiness.class);
			break;
		case R.id.more_update:
			goNext(UpdateActivity.class);
			break;
		case R.id.more_about_us:
			goNext(AboutUsActivity.class);
			break;
		case R.id.more_feedback:
			goNext(FeedbackActivity.class);
			break;
		// 清除图片缓存
		case R.id.more_clearcahe:
			showDlg("确定清除图片缓存？", "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is created and shown on the UI thread before the worker starts,
					// so it is already visible while the caches are cleared.
					final LoadingDialog ld = new LoadingDialog(mContext);
					ld.setMessage("正在清除...");
					ld.show();
					// Clearing runs on a worker thread, and the dialog is dismissed inside
					// runOnUiThread because views may only be touched on the UI thread.
					new Thread() {
						@Override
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
		case R.id.more_collect:
			goNext(CollectBusinessActivity.class);
			break;

		// 免责声明
		case R.id.more_disclaimer:
			// This differs from the about-us row only by the DISCLAIMER extra set to true.
			intent = new Intent(mContext, AboutUsActivity.class);
			intent.putExtra("DISCLAIMER", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a bare intent, so the target screen gets no extras.
	 */
	private void goNext(Class targetClass) {
		Intent intent = new Intent(mContext, targetClass);
		startActivity(intent);
	}
}
