/*
 * An ImageView that shows one ad item's image, fetched through its own AsyncImageLoader. setData
 * must run before display, because display reads adInfo.image.
 */
package com.priritor.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ADImageView extends ImageView{
	private Context mContext;
	public ADInfo.ADItem adInfo;
	private AsyncImageLoader asyncImageLoader;
	public ADImageView(Context context) {
		super(context);
		this.mContext = context;
		asyncImageLoader = new AsyncImageLoader(mContext);
		asyncImageLoader.init(mContext);
	}
	
	public void setData(ADInfo.ADItem adInfo){
		this.adInfo = adInfo;
	}
	
	public void display(){
		// A non-null bitmap returned here is set at once below. The callback sets a bitmap that
		// arrives later, but only while its URL still equals the current item's image.
		Bitmap btmap = asyncImageLoader.loadBitmap(adInfo.image, new AsyncImageLoader.ImageCallback() {
			
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				// only show the image if it still belongs to the current item
				if(bitmap != null && imageUrl.equals(adInfo.image)){
					ADImageView.this.setImageBitmap(bitmap);
				}
			}
		});
		if(btmap != null){
			ADImageView.this.setImageBitmap(btmap);
		}
	}
}
