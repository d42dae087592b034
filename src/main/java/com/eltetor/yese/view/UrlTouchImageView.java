/*
 * Shows a zoomable image loaded from a URL, with a centred progress spinner until the load
 * finishes. init stacks a hidden PhotoView and the spinner inside this RelativeLayout. setUrl
 * passes the URL to the shared ImageLoader with disc caching. Only a completed load swaps the
 * spinner for the image.
 */
package com.eltetor.yese.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vallaren.universalimageloader.core.ImageLoader;
import com.vallaren.universalimageloader.core.assist.FailReason;
import com.vallaren.universalimageloader.core.assist.ImageLoadingListener;

import uk.co.senab.photoview.PhotoView;

public class UrlTouchImageView extends RelativeLayout {

    protected Context mContext;
    protected PhotoView mImageView;
    protected ProgressBar mProgressBar;
    private DisplayImageOptions options;

    public UrlTouchImageView(Context ctx) {
        super(ctx);
        mContext = ctx;
        init();
    }

    public UrlTouchImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
        init();
    }

    /**
     * 
     * 初始化视图
     */
    protected void init() {
        // The image fills the layout but stays GONE until onLoadingComplete.
        mImageView = new PhotoView(mContext);
        mImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mImageView);
        mImageView.setVisibility(View.GONE);

        // Centred over the image area; no progress value is set in this class.
        mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleInverse);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        mProgressBar.setLayoutParams(params);
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        addView(mProgressBar);

        // Built once and reused by every setUrl call, so each image is cached on disc.
        options = new DisplayImageOptions.Builder().cacheOnDisc().build();
    }

    /**
     * 
     * 设置图片url
     * 
     * @param imageUrl
     */
    public void setUrl(String imageUrl) {

        // Only completion changes the views; the failure and cancel callbacks are empty, so in
        // those cases the spinner stays and the image stays hidden.
        ImageLoader.getInstance().displayImage(imageUrl, mImageView, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted() {

            }

            @Override
            public void onLoadingFailed(FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(Bitmap loadedImage) {
                mImageView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled() {

            }
        });
    }

}
