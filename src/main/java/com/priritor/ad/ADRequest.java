/*
 * Fetches the ad list from a server and parses it. getADInfo passes the stored parameters and
 * url_get_ad to BaseRequest.getSignRequest, logs the raw reply and turns it into an ADInfo. With
 * the single-argument constructor, params stays empty and the URL stays an empty string.
 */
package com.priritor.ad;

import android.content.Context;
import android.util.Log;

import com.eltetor.yese.net.BaseRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;

public class ADRequest {
	private String url_get_ad = "";
	private ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
	private BaseRequest baseRequest;
	public ADRequest(Context context) {
		baseRequest = new BaseRequest(context);
	}
	
	public ADRequest(Context context,ArrayList<NameValuePair> mParams,String url_get_ad){
		baseRequest = new BaseRequest(context);
		// A null argument keeps its default. A non-null list is stored by reference, so later
		// changes by the caller affect what is sent.
		if(mParams!=null){
			params = mParams;
		}
		if(url_get_ad!=null){
			this.url_get_ad = url_get_ad;
		}
	}
	
	/**
	 * 广告信息获取
	 * @param params request parameters
	 * @return the response body
	 * @throws IOException
	 * @throws TimeoutException
	 * @throws HttpException
	 */
	private String requestADInfo(ArrayList<NameValuePair> params)
			throws IOException, TimeoutException, HttpException {
		return baseRequest.getSignRequest(params, url_get_ad);
	}

	/**
	 * 选择广告页信息 
	 * @return the parsed ad info
	 * @throws IOException
	 * @throws TimeoutException
	 * @throws HttpException
	 */
	public ADInfo getADInfo() throws IOException, TimeoutException, HttpException {
		String json = requestADInfo(params);
		Log.d("YE_SE",json);
		ADInfo adInfo = new ADInfo();
		// The return of parseJson is ignored, so a null or empty reply still yields a non-null
		// ADInfo with null status and an empty body.
		adInfo.parseJson(json);
		return adInfo;
	}
}
