/*
 * A row of five star images for showing a score. Construction adds five empty stars; setMarks
 * repaints them as full, half or empty, the String form parsing the text first; reset removes the
 * children and adds five new empty stars.
 */
package com.eltetor.yese.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eltetor.yese.R;

/**
 * 5角星打分
 *
 */
public class MarkStar extends LinearLayout{
    private static final int FULL_STAR = 5;
    
    private Context mContext;

    public MarkStar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MarkStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MarkStar(Context context) {
        super(context);
        init(context);
    }
    
    private void init(Context context){
        mContext = context;
        initStars(FULL_STAR);
    }
    
    private void initStars(int fullStar){
        for(int i = 0; i< fullStar; i++){
            ImageView img = new ImageView(mContext);
            // Weight 1 splits the row's width equally among the five stars.
            img.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    1));
            img.setImageResource(R.drawable.star_empty);
            img.setPadding(1, 0, 1, 0);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(img);
        }
    }
    
    /**
     * Whole part gives full stars, capped at 5; any fraction, or a value above 5, makes the next
     * star half, at most the fifth; the other stars are empty. E.g. 3.5 gives three full and one
     * half.
     */
    public void setMarks(float marks){
        // The cast truncates toward zero, so a negative score gives no full stars, and since marks
        // then does not exceed num, no half star either.
        int num = Math.min((int)marks, FULL_STAR);
        for (int i = 0; i < FULL_STAR; i++) {
            ImageView view = (ImageView) getChildAt(i);
            // The null checks skip missing children when fewer than five are present.
            if(view!=null){
                view.setImageResource(i < num ? R.drawable.star_full : R.drawable.star_empty);
            }
        }
        
        if(marks > num){
            ImageView view = (ImageView) getChildAt(Math.min(num, FULL_STAR-1));
            if(view!=null){
                view.setImageResource(R.drawable.star_half);
            }
        }
    }
    
    public void reset(){
        this.removeAllViews();
        initStars(FULL_STAR);
    }
    
    /**
     * A string that cannot be parsed shows no stars.
     */
    public void setMarks(String marks) {
        // A null string throws here and is caught too; "NaN" parses, but it casts to 0 and never
        // exceeds 0, so all stars stay empty.
        try {
            setMarks(Float.parseFloat(marks));
        } catch (Exception e) {
            setMarks(0);
        }
    }
    
    
}
