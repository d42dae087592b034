/*
 * Shows one line of text, cut with an ellipsis at its end, followed by a row of drawable images.
 * setText rebuilds the children, with the text first and one ImageView per resource id after it,
 * then requests layout. onMeasure sums every child's width plus the gap and keeps any overflow
 * past the given width in deWidth. onLayout narrows the text by that amount and lines the children
 * up left to right, so the images keep their full width. Size and colour set through the setters
 * apply only from the next setText call.
 */
package com.eltetor.yese.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.yese.IApplication;
import com.eltetor.yese.R;

import java.util.ArrayList;

/**
 * 单行文字后接若干图片的视图，文字过长时截断
 */
public class AddImageEndView extends LinearLayout {
	private Context context;
	private TextView mTextView;

	// 子view总宽度(含间隔)超出可用宽度的部分，布局时从文字宽度中扣除
	private int deWidth = 0;
	// 子view之间的间隔距离
	private int padding = (int) (5 * IApplication.dencity);

	// 文字字体大小
	private float size = 17;
	// 文字颜色
	private int color = R.color.list_item_title;

	/**
	 * Kept so onLayout can set the text again after narrowing the text view.
	 */
	private String textContent;

	private int width;
	private int height;

	public AddImageEndView(Context context) {
		super(context);
		init(context);
	}

	public AddImageEndView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AddImageEndView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setGravity(Gravity.CENTER_VERTICAL);
		this.context = context;
	}

	/**
	 * A null ids list shows the text alone; each call discards the previous children, so repeated
	 * calls do not pile up images.
	 */
	public void setText(String text, ArrayList<Integer> ids) {
		textContent = text;
		removeAllViews();

		deWidth = 0;

		mTextView = new TextView(context);
		mTextView.setTextSize(size);
		mTextView.setTextColor(getResources().getColor(color));
		mTextView.setSingleLine(true);
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
		mTextView.setLayoutParams(new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mTextView.setText(text);
		addView(mTextView, 0);

		if (ids != null) {
			for (int i = 0; i < ids.size(); i++) {
				ImageView img = new ImageView(context);
				img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				img.setLayoutParams(new LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				img.setImageResource(ids.get(i));
				addView(img, (i + 1));
			}
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		deWidth = 0;

		width = MeasureSpec.getSize(widthMeasureSpec);

		int maxWidth = 0;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View view = getChildAt(i);
			measureChild(view, widthMeasureSpec, heightMeasureSpec);
			maxWidth += (view.getMeasuredWidth() + padding);
		}
		// Example: width 300, text 280 wide, two 20-wide images and a gap of 5 give a sum of 285 +
		// 25 + 25 = 335, so deWidth is 35.
		if (maxWidth > width) {
			deWidth = maxWidth - width;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int left = 0;
		for (int i = 0; i < count; i++) {
			final View view = getChildAt(i);
			if (i == 0) {
				// With deWidth 35 from that example, the text spans 0 to 245 and the images start
				// at 250 and 275; the text starts 2 px lower than the images.
				view.layout(left, 2, left + view.getMeasuredWidth() - deWidth,
						view.getMeasuredHeight());
				left += view.getMeasuredWidth() - deWidth + padding;

				// Caps the text view at the shortened width so its single-line ellipsis falls
				// before the images.
				mTextView.setMaxWidth(mTextView.getMeasuredWidth() - deWidth);
				mTextView.setText(textContent);
			} else {
				view.layout(left, 0, left + view.getMeasuredWidth(),
						view.getMeasuredHeight());
				left += view.getMeasuredWidth() + padding;
			}
		}
	}

	public void setTextSize(float size) {
		this.size = size;
	}

	/**
	 * Takes a colour resource id, not a colour value, because setText resolves it through
	 * getResources.
	 */
	public void setTextColor(int color) {
		this.color = color;
	}

	public void setPadding(int padding) {
		this.padding = (int) (padding * IApplication.dencity);
	}
}
