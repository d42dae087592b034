/*
 * A registration screen marked deprecated, with phone and code fields, a get-code control and a
 * register button. A get-code tap needs a non-empty trimmed phone and then starts a
 * getVerificationCode task with the phone and "1". A register tap only shows a prompt when the
 * code field is empty.
 */
package com.eltetor.yese.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.R;

@Deprecated
public class User_SigninActivity extends BaseActivity {
	private EditText code;
	private EditText phone;
	private Button btn_reg;
	private TextView btn_getcode;

	@Override
	public void loadXml() {
		setContentView(R.layout.user_reg);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		setTitle("注册");
		setRightVisibility(View.INVISIBLE);
		phone = (EditText) findViewById(R.id.phone);
		code = (EditText) findViewById(R.id.code);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		// Here the get-code control is a TextView; on the login screen it is a Button.
		btn_getcode = (TextView) findViewById(R.id.btn_getcode);

		btn_getcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(phone.getText().toString().trim())) {
					showText("请输入正确的手机号");
					return;
				}
				new NetSycTask(mContext, "getVerificationCode",true).execute(phone
						.getText().toString().trim(), "1");
			}
		});

		btn_reg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(code.getText().toString().trim())) {
					showText("请输入正确的验证码");
				}
			}
		});
	}

	@Override
	public void setData() {

	}
}
