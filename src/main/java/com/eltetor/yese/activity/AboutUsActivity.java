package com.eltetor.yese.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.R;
import com.eltetor.yese.bean.AboutUs;

/**
 * Shows the server's about-us text, or its disclaimer when started with the DISCLAIMER extra
 * true; both come from the same aboutUs request.
 */
public class AboutUsActivity extends BaseActivity {

	private WebView web;
	private boolean disclaimer;

	@Override
	public void loadXml() {
		setContentView(R.layout.about_us);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
		// Defaults to false, which shows the about-us text.
		disclaimer = getIntent().getBooleanExtra("DISCLAIMER", false);
	}

	@Override
	public void init() {
		setTitle(disclaimer ? "免责声明" : "关于我们");
		setRightVisibility(View.GONE);
		web = (WebView) findViewById(R.id.about_us_web);
	}

	@Override
	public void setData() {
		new NetSycTask(this, "aboutUs").execute();
	}

	@Override
	public boolean showResult(Object result) {
		// The reply passed checkReply, so it is non-null.
		AboutUs bean = (AboutUs) result;
		web.loadDataWithBaseURL(null, disclaimer ? bean.eDisclaimer : bean.aboutUs, "text/html", "utf-8", null);
		// Returning true keeps this reply away from showListNm.
		return true;
	}
}
