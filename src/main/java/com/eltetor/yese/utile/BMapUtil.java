/*
 * Wraps Baidu map SDK calls in static helpers that turn latitude and longitude strings into LatLng
 * points, fit or move the camera, and place markers. setZoom and addOverlayShop both take a list
 * of BaseMapItem and read each item's eBusinesslatitude and eBusinesslongitude strings, so one
 * list can be drawn as markers and then framed. Every marker-adding helper funnels into the
 * five-argument addOverlay, which builds one draggable marker. The view-to-bitmap helpers lay out
 * a View at its own preferred size and return its drawing cache.
 */
package com.eltetor.yese.utile;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.eltetor.yese.R;
import com.eltetor.yese.bean.BaseMapItem;

import java.util.List;

/**
 * Description :百度地图工具类
 */

public class BMapUtil {


    public BMapUtil() {

    }


    public void initBaiDuMap(Context mContext){
        // The SDK needs this call before map components are created.
        SDKInitializer.initialize(mContext);//初始化百度地图
    }


    public static void initBitMap(BaiduMap mBaiduMap){
    }

    /**
     * 缩放到可见地图，并居中
     * @param mMapView 地图view
     * @param mLat 纬度
     * @param mLng  经度
     * @param contents 一般为商家的list
     */
    public static void setZoom(MapView mMapView,String mLat,String mLng,List<? extends BaseMapItem> contents) {
        LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
        // The given point is included first, so with an empty contents list the bounds cover that
        // single point only.
        mBuilder.include(new LatLng(Double.parseDouble(mLat),Double.parseDouble(mLng)));
        for(BaseMapItem item : contents){
            // Coordinates are strings: a null or non-numeric value makes Double.parseDouble throw,
            // and the whole zoom is abandoned.
            mBuilder.include(new LatLng(Double.parseDouble(item.eBusinesslatitude),Double.parseDouble(item.eBusinesslongitude)));
        }
        LatLngBounds mLatLngBound = mBuilder.build();
        // Fitting the bounds picks a zoom at which all points are visible, and the animation below
        // then pans to the bounds center. Example: (39.9, 116.4) and one item at (40.0, 116.5)
        // give a center of (39.95, 116.45).
        MapStatusUpdate msu =MapStatusUpdateFactory.newLatLngBounds(mLatLngBound);
        mMapView.getMap().setMapStatus(msu);
        mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(mLatLngBound.getCenter()));//平移
    }

    /**
     * 移动到指定地点
     * @param mBaiduMap 地图view
     * @param mLat 纬度
     * @param mLng 经度
     */
    public static void moveTo(BaiduMap mBaiduMap,String mLat,String mLng) {
        // Only pans and keeps the current zoom level; both strings must parse as doubles.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(mLat),Double.parseDouble(mLng))));
    }


    public static void addOverlay( BaiduMap mBaiduMap,BitmapDescriptor mBitmapDescriptor,String mLat,String mLng  ){
        // Passes a null Bundle, so the marker carries no extra info.
        addOverlay(mBaiduMap,mBitmapDescriptor,mLat,mLng,null);
    }
    /**
     *添加覆盖物
     * @param mBaiduMap
     * @param mBitmapDescriptor 图标
     * @param mLat 纬度
     * @param mLng 经度
     * @param mBundle 传递数据
     */
    public static void addOverlay( BaiduMap mBaiduMap,BitmapDescriptor mBitmapDescriptor,String mLat,String mLng,Bundle mBundle  ){
        LatLng position = new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLng));
        // zIndex 9 and draggable are fixed for every marker; extraInfo attaches the Bundle to the
        // marker so it can be read back later.
        OverlayOptions oo = new MarkerOptions().position(position).icon(mBitmapDescriptor).zIndex(9).draggable(true).extraInfo(mBundle);
        mBaiduMap.addOverlay(oo);
    }



    /**
     * 添加自己的覆盖物
     * @param mBaiduMap
     * @param mLat
     * @param mLng
     */
    public static void addOverlaySelf( BaiduMap mBaiduMap ,String mLat,String mLng){
        // The icon comes from the red_pin drawable, and a new descriptor is created on each call.
        addOverlay( mBaiduMap, BitmapDescriptorFactory.fromResource(R.drawable.red_pin),mLat,mLng);
    }

    /**
     * 添加商家的覆盖物
     * @param mBaiduMap
     * @param contents 一般为商家的list
     */
    public static void addOverlayShop(BaiduMap mBaiduMap ,List<? extends BaseMapItem> contents){
        int i = 0;
        for (BaseMapItem item : contents) {
            Bundle mBundle = new Bundle();
            // The counter follows iteration order, so the first item gets 0, the second 1, and so
            // on, matching its index in contents; code reading the marker's extra info can use it
            // to find the item.
            mBundle.putInt("position", i++);
            // Each item supplies its own icon resource through getCategoryImageID.
            addOverlay( mBaiduMap,BitmapDescriptorFactory.fromResource(item.getCategoryImageID()),item.eBusinesslatitude,item.eBusinesslongitude,mBundle);
        }
    }









    /**
     * view转位图
     * @param view
     * @return
     */
    public static Bitmap getBitmapFromView(View view) {
        // Drops any earlier cache so the returned bitmap shows the view's current content rather
        // than an older render.
        view.destroyDrawingCache();
        // UNSPECIFIED with size 0 lets the view take whatever size it wants, so this also works
        // for a view that no parent has laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        // Passing true asks for an auto-scaled cache bitmap, which belongs to the view's drawing
        // cache.
        return view.getDrawingCache(true);
    }

    public static Bitmap getBitmapFromView2(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // 设置启用视图绘图时绘图缓存
        v.setDrawingCacheEnabled(true);
        // Unlike getBitmapFromView, no old cache is destroyed first and the cache is not
        // auto-scaled.
        return v.getDrawingCache(false);
    }






}
