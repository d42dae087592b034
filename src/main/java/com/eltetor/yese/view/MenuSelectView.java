/*
 * An overlay holding a ViewFlipper of four ListViews and a backdrop view, hidden until show is
 * called. setAdapter and setOnItemSelectListener route to a list by MENU_1 to MENU_4 and ignore
 * any other index. show makes the overlay and backdrop visible and flips to the given child with a
 * fade and a downward unfolding. dismiss, also run by tapping the backdrop, hides the backdrop at
 * once and plays the reverse animation, hiding the whole overlay only when it ends.
 */
package com.eltetor.yese.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.eltetor.yese.R;

/**
 * 菜单选择
 *
 */
public class MenuSelectView extends LinearLayout implements View.OnClickListener {
	private ViewFlipper flipper;
	private View disable;
	private ListView menu1,menu2,menu3,menu4;
	
	public static final int MENU_1=1;
	public static final int MENU_2=2;
	public static final int MENU_3=3;
	public static final int MENU_4=4;
	
	private Context context;
	
	private static final long ANIM_DUR = 300;

	public MenuSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MenuSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}

	public MenuSelectView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		
		View view = LayoutInflater.from(context).inflate(R.layout.menu_select, null);
		addView(view);
		flipper = (ViewFlipper)view.findViewById(R.id.menu_select_flipper);
		disable = view.findViewById(R.id.menu_slect_disable);
		disable.setOnClickListener(this);
		setMenuListView(view);
		
		setVisibility(View.INVISIBLE);
	}
	
	private void setMenuListView(View view){
		menu1 = (ListView) view.findViewById(R.id.menu_1);
		menu2 = (ListView) view.findViewById(R.id.menu_2);
		menu3 = (ListView) view.findViewById(R.id.menu_3);
		menu4 = (ListView) view.findViewById(R.id.menu_4);
	}
	
	public void setAdapter(int index,BaseAdapter adapter){
		switch (index) {
		case MENU_1:
			menu1.setAdapter(adapter);
			break;
		case MENU_2:
			menu2.setAdapter(adapter);
			break;
		case MENU_3:
			menu3.setAdapter(adapter);
			break;
		case MENU_4:
			menu4.setAdapter(adapter);
			break;
		}
	}
	
	/**
	 * index is a child position inside the flipper, as setDisplayedChild reads it; the in
	 * animation is set before the flip so it plays on the newly shown list.
	 */
	public void show(int index){
		setVisibility(View.VISIBLE);
		disable.setVisibility(View.VISIBLE);
		
		AnimationSet animation = getShowAnim();
		flipper.setInAnimation(animation);
		flipper.setDisplayedChild(index);
	}
	
	public void dismiss(){
		// An invisible backdrop takes no touches, so taps during the 300 ms animation do not start
		// dismiss again.
		disable.setVisibility(View.INVISIBLE);
		
		AnimationSet animation = getDismissAnim();
		flipper.startAnimation(animation);
	}
	
	private AnimationSet getDismissAnim(){
		AnimationSet animation = new AnimationSet(true);
		AlphaAnimation alphaAm = new AlphaAnimation(1, 0);
		animation.addAnimation(alphaAm);
		// Scales height from 1 to 0 with width unchanged; the default pivot is the top-left
		// corner, so the menu folds up toward its top edge.
		ScaleAnimation scaleAm = new ScaleAnimation(1, 1, 1, 0);
		animation.addAnimation(scaleAm);
		animation.setDuration(ANIM_DUR);
		
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Hiding only here lets the fade and fold play out; hiding at once would cut them
				// off.
				setVisibility(View.INVISIBLE);
			}
		});
		return animation;
	}
	
	private AnimationSet getShowAnim(){
		AnimationSet animation = new AnimationSet(true);
		AlphaAnimation alphaAm = new AlphaAnimation(0, 1);
		animation.addAnimation(alphaAm);
		// Height grows from 0 to full size from the top edge while alpha goes from 0 to 1, both
		// over 300 ms.
		ScaleAnimation scaleAm = new ScaleAnimation(1, 1, 0, 1);
		animation.addAnimation(scaleAm);
		animation.setDuration(ANIM_DUR);
		return animation;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.layout.menu_select:
			dismiss();
			break;
		case R.id.menu_slect_disable:
			dismiss();
			break;
		}
	}
	
	public void setOnItemSelectListener(int index,AdapterView.OnItemClickListener listener){
		switch (index) {
		case MENU_1:
			menu1.setOnItemClickListener(listener);
			break;
		case MENU_2:
			menu2.setOnItemClickListener(listener);
			break;
		case MENU_3:
			menu3.setOnItemClickListener(listener);
			break;
		case MENU_4:
			menu4.setOnItemClickListener(listener);
			break;
		}
	}
}
