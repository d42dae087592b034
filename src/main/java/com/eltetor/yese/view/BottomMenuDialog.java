/*
 * A dialog pinned to the bottom of the screen, as wide as the display and dimming the background
 * by half, that lists text items added at run time and has a cancel button. The constructor
 * inflates the layout and wires cancel to dismiss before sizing the window, so addItem can be
 * called right after construction. Each addItem appends a centred row whose click passes the
 * dialog and the given id to the listener, then optionally a thin black divider; rows appear in
 * the order added. Touching outside also cancels.
 */
package com.eltetor.yese.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.yese.R;

/**
 * 底部菜单自定义对话框
 * 	添加item：addItem(String text, int id, final DialogInterface.OnClickListener listener)
 * 
 */
public class BottomMenuDialog extends Dialog {
	private Context mContext;

	private LinearLayout btn_layout;

	public BottomMenuDialog(Context context) {
		super(context,R.style.dialog_bottom_menu);
		this.mContext = context;
		init();
		setProperty();
	}

	/**
	 * 添加item点击事件
	 * @param text item文字
	 * @param id item ID
	 * @param listener 点击监听器
	 */
	public void addItem(String text, int id,
			final DialogInterface.OnClickListener listener) {
		// Every item added this way gets a divider below it.
		addItem(text, id, listener, true);
	}
	
	/**
	 * 添加item点击事件
	 * @param text item文字
	 * @param id item ID
	 * @param listener 点击监听器
	 * @param isShowDivider 是否在item下方显示一条分割线
	 */
	public void addItem(String text, final int id,
			final DialogInterface.OnClickListener listener, boolean isShowDivider) {
		// 10 dp in pixels, used for the row padding and the divider's side margins; at density 2
		// that is 20 px.
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources()
						.getDisplayMetrics());
		
		TextView child = new TextView(mContext);
		child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		child.setGravity(Gravity.CENTER);
		child.setTextSize(16);
		child.setText(text);
		child.setTextColor(Color.BLACK);
		child.setPadding(padding, padding, padding, padding);
		btn_layout.addView(child);
		child.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id arrives as the listener's which argument; the dialog stays open unless
				// the listener dismisses it.
				listener.onClick(BottomMenuDialog.this, id);
			}
		});
		
		if(isShowDivider){
			View mLine = new View(mContext);
			int height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, .5f, getContext()
							.getResources().getDisplayMetrics());
			LinearLayout.LayoutParams mLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height);
			mLP.leftMargin = padding;
			mLP.rightMargin = padding;
			mLine.setLayoutParams(mLP);
			mLine.setBackgroundColor(Color.BLACK);
			btn_layout.addView(mLine);
		}
	}

	private void init() {
		setContentView(R.layout.dialog_bottommenu);
		btn_layout = (LinearLayout) this.findViewById(R.id.btn_layout);
		findViewById(R.id.btn_cancle)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BottomMenuDialog.this.dismiss();
					}
				});
	}

	private void setProperty() {
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window
				.getAttributes();
		// 获取手机分辨率
		Display d = window.getWindowManager().getDefaultDisplay();
		lp.dimAmount = 0.5f;
		// Takes the full display width so the menu spans the screen from edge to edge.
		lp.width = d.getWidth() * 1;// 获取分辨率后设置参数
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
	}
}
