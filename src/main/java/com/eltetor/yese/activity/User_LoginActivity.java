/*
 * A login screen that uses a phone number and an SMS code. Both buttons check their trimmed inputs
 * and start a NetSycTask tagged getVerificationCode or UserLogin, and showResult branches on that
 * tag in method. A sent code starts a 120-second countdown on the button and locks the phone
 * field. The send time stored in SharedPreferences lets a reopened screen continue the countdown.
 * A login reply is saved as the current user, together with the entered phone, and the screen then
 * closes.
 */
package com.eltetor.yese.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.R;
import com.eltetor.yese.bean.BaseGsonBean;
import com.eltetor.yese.bean.UserLoginBean;
import com.eltetor.yese.utile.SharedPreferencesUtil;

public class User_LoginActivity extends BaseActivity {
	private EditText code;
	private EditText phone;
	private Button btn_getcode;
	private Button btn_login;
	private CountDownTimer mTimer;

	@Override
	public void loadXml() {
		setContentView(R.layout.user_login);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {

		phone = (EditText) findViewById(R.id.phone);
		code = (EditText) findViewById(R.id.code);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		btn_login = (Button) findViewById(R.id.btn_login);

		btn_getcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(phone.getText().toString().trim())) {
					showText("请输入正确的手机号");
				} else {
					// The phone is sent with "1" as the second request argument.
					new NetSycTask(mContext, "getVerificationCode",true).execute(phone
							.getText().toString().trim(), "1");
				}
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(phone.getText().toString().trim())) {
					showText("请填写您的手机号");
				} else if (TextUtils.isEmpty(code.getText().toString().trim())) {
					showText("请填写您获取的验证码");
				} else {
					new NetSycTask(mContext, "UserLogin",true).execute(phone
							.getText().toString().trim(), code.getText()
							.toString().trim());
				}
			}
		});
		// 验证码倒计时未结束时继续计时
		if (SharedPreferencesUtil.getinstance(mContext).getSmsTime() != 0) {
			timerStart(false);
		}
	}

	@Override
	public void setData() {

	}

	@Override
	public boolean showResult(Object result) {
		if ("getVerificationCode".equals(method)) {// 获取验证码返回
			showText(((BaseGsonBean) result).ReturnMsg);
			timerStart(true);
			// Locks the number the code was sent to until the screen closes.
			phone.setEnabled(false);
		}
		if ("UserLogin".equals(method)) {// 登录返回
			UserLoginBean mBean = (UserLoginBean) result;
			// The stored user takes its mobile number from the input field, not from the reply.
			mBean.UserMobile = phone.getText().toString().trim();
			SharedPreferencesUtil spUtile = SharedPreferencesUtil
					.getinstance(this);
			spUtile.setUser(mBean);
			showText(mBean.ReturnMsg);
			finish();
		}
		// Every reply then passes on to BaseActivity's showResult.
		return super.showResult(result);
	}

	/**
	 * 计时器
	 */
	public void timerStart(boolean isNew) {
		if (isNew) {
			// Only a fresh send records the time; a resume keeps the stored value.
			SharedPreferencesUtil.getinstance(mContext).setSmsTime(
					System.currentTimeMillis());
		}
		// The duration is 120000 minus the time already passed since the send, which getSmsTime
		// returns; resumed 30 s later, it runs for 90000 ms. onFinish sets the stored time back to
		// 0, which ends any later resume.
		mTimer = new CountDownTimer(120000
				- SharedPreferencesUtil.getinstance(mContext).getSmsTime(),
				1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				// The button is disabled on every tick, so a resumed countdown blocks resends too.
				btn_getcode.setClickable(false);
				btn_getcode.setEnabled(false);
				btn_getcode.setText("还有" + millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				SharedPreferencesUtil.getinstance(mContext).setSmsTime(0);
				btn_getcode.setClickable(true);
				btn_getcode.setEnabled(true);
				btn_getcode.setText("获取验证码");
			}
		};
		mTimer.start();
	}

	@Override
	protected void onDestroy() {
		// The countdown resumes from the stored send time when the screen opens again.
		if (mTimer != null) {
			// A CountDownTimer keeps ticking after the activity is destroyed unless cancelled, and
			// its callbacks touch this screen's views.
			mTimer.cancel();
		}
		super.onDestroy();
	}
}
