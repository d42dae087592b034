/*
 * Sends free-text feedback from the user. The right button rejects blank or whitespace-only text;
 * otherwise it sends "addUserFeed" with the text untrimmed. showResult treats any result as
 * success, and its dialog's button closes the screen.
 */
package com.eltetor.yese.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.R;
import com.eltetor.yese.utile.PublicUtils;

public class FeedbackActivity extends BaseActivity {

	private EditText	text;

	@Override public void loadXml() {
		setContentView(R.layout.feedback);

	}

	@Override public void getIntentData(Bundle savedInstanceState) {

	}

	@Override public void init() {
		text = (EditText) findViewById(R.id.feedback_text);
		text.requestFocus();
		// The listener is attached straight to the btnRight view rather than through setRightBtn,
		// and this class sets no label for that button.
		findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(PublicUtils.isEmpty(text.getText().toString().trim())){
					showText("请输入你的反馈");
				}else{
					new NetSycTask(mContext, "addUserFeed","正在提交请稍后...").execute(new String[] { text.getText().toString() });
				}
			}
		});
	}

	@Override public void setData() {}

	@Override public boolean showResult(Object result) {
		showDlg("意见反馈成功", "确定", new DialogInterface.OnClickListener() {

			@Override public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}, null, null);
		return true;
	}
}
