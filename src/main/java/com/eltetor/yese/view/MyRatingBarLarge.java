/*
 * Wraps a RatingBar from an inflated layout, set to five whole-step stars, editable and starting
 * at five; the remaining methods forward to it. Only the attribute-set constructor exists, so the
 * view is made from layout XML.
 */
package com.eltetor.yese.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.eltetor.yese.R;

/**
 * 自定义打分控件
 * 
 * 
 */
public class MyRatingBarLarge extends LinearLayout {

	private RatingBar ratingBar;

	public MyRatingBarLarge(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_myratingbar_large, null);
		ratingBar = (RatingBar) view.findViewById(R.id.myRatingBar);
		
		// The cast needs the RatingBar's parent in that layout to be a LinearLayout.
		android.widget.LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ratingBar.getLayoutParams();
		float scale = context.getResources().getDisplayMetrics().density;
		// 56 dp rounded to pixels: at density 1.5, 84 + 0.5 = 84.5 truncates to 84.
		linearParams.height = (int)(56*scale + 0.5f);
		ratingBar.setLayoutParams(linearParams);
		ratingBar.setIsIndicator(false);
		// Touch input moves in whole stars.
		ratingBar.setStepSize(1);
		ratingBar.setNumStars(5);
		ratingBar.setRating(5);
		addView(view);
	}

	/**
	 * 用于打分时监听评分改变
	 * 
	 * @param listener
	 */
	public void setOnRatingBarChangeListener(RatingBar.OnRatingBarChangeListener listener) {
		ratingBar.setOnRatingBarChangeListener(listener);
	}

	public void setRating(float num) {
		ratingBar.setRating(num);
	}

	public void setRating(int num) {
		ratingBar.setRating(num);
	}

	public float getRating() {
		return ratingBar.getRating();
	}
	
	public void setIsIndicator(boolean isIndicator) {
		ratingBar.setIsIndicator(isIndicator);
	}
}
