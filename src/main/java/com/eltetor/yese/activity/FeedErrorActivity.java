/*
 * Sends an error report about a business. The submit button rejects blank or whitespace-only text.
 * Otherwise it sends "addBusinessError" with the launching Intent's "id" extra, "0" and the text
 * as typed, since the trim applies only to the check. showResult treats any result as success and
 * closes the screen once the user confirms.
 */
package com.eltetor.yese.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.R;
import com.eltetor.yese.utile.PublicUtils;

public class FeedErrorActivity extends BaseActivity {

	private EditText	text;

	@Override public void loadXml() {
		setContentView(R.layout.feederror);
		// The title is set right after setContentView, once the layout that holds it exists.
		setTitle("其他错误");
	}

	@Override public void getIntentData(Bundle savedInstanceState) {

	}

	@Override public void init() {
		text = (EditText) findViewById(R.id.feedback_text);
		text.requestFocus();
		setRightBtn("提交");
		setRightBtn(new View.OnClickListener() {
			
			@Override public void onClick(View v) {
				if(PublicUtils.isEmpty(text.getText().toString().trim())){
					showText("请输入你的反馈");
				}else{
					// The ID is read from the Intent at each tap, so a missing extra is sent as
					// null.
					new NetSycTask(mContext, "addBusinessError","正在提交请稍后...").execute(new String[] { getIntent().getStringExtra("id"),"0",text.getText().toString() });
				}
			}
		});
	}

	@Override public void setData() {}

	@Override public boolean showResult(Object result) {
		showDlg("信息提交成功", "确定", new DialogInterface.OnClickListener() {

			@Override public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}, null, null);
		return true;
	}
}
