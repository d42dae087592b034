/*
 * Shows the client version and offers a manual update check. showNewVersion is set before the
 * button is wired, and each tap calls BaseActivity's checkUpdate(true).
 */
package com.eltetor.yese.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.IApplication;
import com.eltetor.yese.R;

public class UpdateActivity extends BaseActivity {

	private TextView version;

	@Override
	public void loadXml() {
		setContentView(R.layout.update);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
		version = (TextView) findViewById(R.id.update_version);

		// The label is "版本V" followed by IApplication.clientVersion.
		version.setText("版本V" + IApplication.clientVersion);

		showNewVersion = true;
		findViewById(R.id.update_check).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkUpdate(true);
					}
				});
	}

	@Override
	public void setData() {
	}
}
