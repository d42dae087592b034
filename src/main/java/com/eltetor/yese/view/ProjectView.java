/*
 * Fills a given LinearLayout with a three-column table at construction: a header row from the
 * detail's column titles, then one row per business project with its name, money and description.
 * Each row is horizontal, and each cell is a centred single-line text with 5 dp top and bottom
 * padding and a background drawable. Rows are appended to what the layout already holds, so
 * building twice on one layout repeats the table.
 */
package com.eltetor.yese.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.yese.R;
import com.eltetor.yese.bean.BusinessDetail;
import com.eltetor.yese.bean.BusinessProject;

public class ProjectView {
    private Context mContext;
    private LinearLayout mView;
    private BusinessDetail mData;
    
    private int padding = 0;
    
    public ProjectView(Context mContext, LinearLayout mView, BusinessDetail mData) {
        super();
        this.mContext = mContext;
        this.mView = mView;
        this.mData = mData;
        
        padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, mContext
                        .getResources().getDisplayMetrics());
        
        initView();
    }

    private void initView(){
        mView.addView(addLine(mData.eBusinessProjectColumn1, mData.eBusinessProjectColumn2, mData.eBusinessProjectColumn3));
        // The project list must be non-null; an empty one leaves only the header row.
        for(BusinessProject pro: mData.eBusinessProject){
            mView.addView(addLine(pro.ProjectName, pro.ProjectMoney, pro.ProjectDescription));
        }
    }
    
    private LinearLayout addLine(String column1, String column2, String column3){
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout mLine = new LinearLayout(mContext);
        mLine.setLayoutParams(mlp);
        mLine.setOrientation(LinearLayout.HORIZONTAL);
        
        mLine.addView(getTextView(column1));
        mLine.addView(getTextView(column2));
        mLine.addView(getTextView(column3));
        return mLine;
    }
    
    private TextView getTextView(String text){
        // Width 0 with weight 1 gives every cell a third of the row whatever the text length, so
        // columns line up from row to row.
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        TextView mTextView = new TextView(mContext);
        mTextView.setLayoutParams(mlp);
        mTextView.setText(text);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setSingleLine(true);
        mTextView.setPadding(0, padding, 0, padding);
        mTextView.setTextColor(Color.BLACK);
        mTextView.setBackgroundResource(R.drawable.corner_btn_drak);
        return mTextView;
    }
}
