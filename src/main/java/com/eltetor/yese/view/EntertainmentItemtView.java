/*
 * A list cell showing a category image loaded by URL with the category name. The constructor sets
 * up the shared image loader and inflates the layout once, and setData fills in an item. onMeasure
 * forces a square image a third of IApplication.with minus 12 dp wide, and sizes the cell 6 dp
 * wider and 26 dp taller than that image.
 */
package com.eltetor.yese.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetor.yese.IApplication;
import com.eltetor.yese.R;
import com.eltetor.yese.bean.EntertainmentItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vallaren.universalimageloader.core.ImageLoader;

/**
 * 娱乐首页列表item实现
 *
 */
public class EntertainmentItemtView extends LinearLayout{
    private Context mContext;
    
    private ImageLoader imageLoader;// 网络图片加载器
    private DisplayImageOptions options;// 网络图片显示设置
    
    private ImageView img;
    private TextView title;

    public EntertainmentItemtView(Context context) {
        super(context);
        mContext = context;
        imageLoader = ImageLoader.getInstance();
        // Images are cached on disk, and the default drawable shows while loading and when the URI
        // is empty.
        options = new DisplayImageOptions.Builder()
        .cacheOnDisc()
        .showImageForEmptyUri(R.drawable.image_default)
        .showStubImage(R.drawable.image_default)
        .build();
        init();
    }
    
    private void init(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.index_category_item, null);
        addView(view);
        img = (ImageView) view.findViewById(R.id.index_cata_img);
        title = (TextView)view.findViewById(R.id.index_cata_title);
    }
    
    public void setData(EntertainmentItem item){
        imageLoader.displayImage(item.geteCategoryImg(), img, options);
        title.setText("");
        title.setText(item.geteCategoryName());
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) img.getLayoutParams();
        // Example: with 1080 and dencity 3, (1080 - 36) / 3 gives 348, so the cell measures 366 by
        // 426.
        param.width  = (int) ((IApplication.with - 12 * IApplication.dencity)/3.0F);
        param.height = param.width;
        setMeasuredDimension((int)(param.width + 6 * IApplication.dencity), (int)(param.width + 26 * IApplication.dencity));
    }
}
