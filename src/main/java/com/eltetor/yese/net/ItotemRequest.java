/*
 * Builds requests for a remote HTTP API. Each public method fills a fresh, ordered list of
 * name/value pairs and passes it, with one of three endpoint URLs, to the shared BaseRequest's
 * getSignRequest, returning that call's String result unchanged. Most methods route the call with
 * m=home, c=index and an a=<action> value, while getMapList, getCityDestrict and getVip send only
 * a method key to the instance baseUrl. Calls tied to a user read the stored mobile number through
 * spUtile when they run. Every method declares HttpException and IOException and lets them reach
 * the caller uncaught.
 */
package com.eltetor.yese.net;

import android.content.Context;
import android.text.TextUtils;

import com.eltetor.yese.IApplication;
import com.eltetor.yese.utile.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Keeps no per-call state: each method builds its own parameter list, so one instance can serve
 * many calls in sequence, and no call depends on another having run first.
 */
public class ItotemRequest {
	/**
	 * Created once in the constructor and shared by every method; all request execution goes
	 * through its getSignRequest.
	 */
	private BaseRequest baseRequest;
	/**
	 * Instance endpoint used only by getMapList, getCityDestrict and getVip. Unlike the two static
	 * URLs, it can be changed for a single instance.
	 */
	public String baseUrl = "http://api.listings.example/api.asp";
	ArrayList<NameValuePair> baseParams;
	/**
	 * Plain-HTTP endpoint used for calls that send no user mobile: the category, city and business
	 * lists, aboutUs and getVersion. It is public, static and not final, so reassigning it
	 * retargets those calls for every instance.
	 */
	public static String base_Url = "http://api.cityguide.example/index.php";
	/**
	 * HTTPS endpoint; every call in this class that sends a mobile number, whether passed in or
	 * read from spUtile, goes here.
	 */
	public static String base_SUrl="https://api.cityguide.example/index.php";
	private Context mContext;
	/**
	 * Source of the stored mobile number. It is looked up once in the constructor, but getMoile()
	 * is called again inside each request method rather than cached here.
	 */
	private SharedPreferencesUtil spUtile;

	/**
	 * Only stores the context and uses it to obtain the SharedPreferencesUtil instance; nothing is
	 * sent over the network until a request method is called.
	 */
	public ItotemRequest(Context context) {
		baseParams = new ArrayList<NameValuePair>();
		this.baseRequest = new BaseRequest();
		this.mContext = context;
		spUtile =SharedPreferencesUtil.getinstance(context);
	}

	/**
	 * The mobile is taken from the argument and action is forwarded untouched under its own key,
	 * separate from the a routing value.
	 */
	public String getVerificationCode(String mobile, String action)
			throws HttpException, IOException {
		ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
		APIParams.add(new BasicNameValuePair("m", "home"));
		APIParams.add(new BasicNameValuePair("c", "index"));
		APIParams.add(new BasicNameValuePair("a", "getVerificationCode"));
		APIParams.add(new BasicNameValuePair("action", action));
		APIParams.add(new BasicNameValuePair("UserMobile", mobile));
		return baseRequest.getSignRequest(APIParams, base_SUrl);
	}

	/**
	 * Sends the mobile with the code from getVerificationCode. The number comes from the argument
	 * here, unlike the later user calls, which read it from spUtile.
	 */
	public String UserLogin(String mobile, String verificationCode) throws HttpException,
			IOException {
		ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
		APIParams.add(new BasicNameValuePair("m", "home"));
		APIParams.add(new BasicNameValuePair("c", "index"));
		APIParams.add(new BasicNameValuePair("a", "UserLogin"));
		APIParams.add(new BasicNameValuePair("UserMobile", mobile));
		APIParams.add(new BasicNameValuePair("UserVerificationCode", verificationCode));
		return baseRequest.getSignRequest(APIParams, base_SUrl);
	}

	/**
	 * Fixed request made of the m/c/a triple alone, so it needs no user state and goes to the
	 * plain-HTTP base_Url.
	 */
	public String getCategoryList() throws HttpException, IOException {
		ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
		APIParams.add(new BasicNameValuePair("m", "home"));
		APIParams.add(new BasicNameValuePair("c", "index"));
		APIParams.add(new BasicNameValuePair("a", "getCategoryList"));
		return baseRequest.getSignRequest(APIParams, base_Url);
	}

	/**
	 * Same shape as getCategoryList, differing only in the a value.
	 */
	public String getCityList() throws HttpException, IOException {
		ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
		APIParams.add(new BasicNameValuePair("m", "home"));
		APIParams.add(new BasicNameValuePair("c", "index"));
		APIParams.add(new BasicNameValuePair("a", "getCityList"));
		return baseRequest.getSignRequest(APIParams, base_Url);
	}
	/**
	 * errorMsg is optional: TextUtils.isEmpty drops it when it is null or "", so the server then
	 * gets only the type. businessId and errorType are added even when null.
	 */
	public String addBusinessError(String businessId,String errorType,String errorMsg) throws HttpException, IOException{
		ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
		APIParams.add(new BasicNameValuePair("m", "home"));
		APIParams.add(new BasicNameValuePair("c", "index"));
		APIParams.add(new BasicNameValuePair("a", "eBusinessError"));
		APIParams.add(new BasicNameValuePair("UserMobile",spUtile.getMoile()));
		APIParams.add(new BasicNameValuePair("eBusinessID", businessId));
		APIParams.add(new BasicNameValuePair("eBusinesserrorType",errorType));
		if(!TextUtils.isEmpty(errorMsg)){
			APIParams.add(new BasicNameValuePair("eBusinesserrorMsg",errorMsg));
		}
		return baseRequest.getSignRequest(APIParams, base_SUrl);
	}

	/**
	 * The method value is always added first, and every other filter only when it is non-null, so
	 * an empty string is still sent as an empty value. For example, a call with only pageNum="1"
	 * and pageSize="20" produces method, m, c, a, pageNum and pageSize, in that order. menu3id
	 * travels as eDiscount and menu4id as ebusinesslike. eCategoryID is appended after the
	 * district keys, so list order does not follow the argument order.
	 */
	public String getBusinessList(String method,
			                      String eCategoryID,
			                      String eCityName,
			                      String eDistrictID, 
			                      String menu1id, 
			                      String menu3id, 
			                      String menu4id, 
			                      String pageNum, 
			                      String pageSize, 
			                      String search,
			                      String longitude,
			                      String latitude
			                      ) throws HttpException, IOException {
		ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
		APIParams.add(new BasicNameValuePair("method", method));
		APIParams.add(new BasicNameValuePair("m", "home"));
		APIParams.add(new BasicNameValuePair("c", "index"));
		APIParams.add(new BasicNameValuePair("a", "getBusinessList"));
		if (eCityName!=null) {
			APIParams.add(new BasicNameValuePair("eCityName", eCityName));
		}
		if (eDistrictID!=null) {
			APIParams.add(new BasicNameValuePair("eDistrictID", eDistrictID));
		}
		if (menu1id!=null) {
			APIParams.add(new BasicNameValuePair("eDistrictID", menu1id));
		}
		if (eCategoryID!=null) {
			APIParams.add(new BasicNameValuePair("eCategoryID", eCategoryID));
		}
		if (menu3id!=null) {
			APIParams.add(new BasicNameValuePair("eDiscount", menu3id));
		}
		if (menu4id!=null) {
			APIParams.add(new BasicNameValuePair("ebusinesslike", menu4id));
		}
		if (pageNum!=null) {
			APIParams.add(new BasicNameValuePair("pageNum", pageNum));
		}
		if (pageSize!=null) {
			APIParams.add(new BasicNameValuePair("pageSize", pageSize));
		}
		if (search!=null) {
			APIParams.add(new BasicNameValuePair("search", search));
		}
		if (longitude!=null) {
			APIParams.add(new BasicNameValuePair("longitude", longitude));
		}
		if (latitude!=null) {
			APIParams.add(new BasicNameValuePair("latitude", latitude));
		}
		return baseRequest.getSignRequest(APIParams, base_Url);
	}

	/**
	 * Takes no arguments, so which favorites come back depends entirely on the mobile number
	 * spUtile returns at call time.
	 */
	public String geteBusinessFavorite() throws HttpException, IOException {
		ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
		APIParams.add(new BasicNameValuePair("m", "home"));
		APIParams.add(new BasicNameValuePair("c", "index"));
		APIParams.add(new BasicNameValuePair("a", "GeteBusinessFavorite"));
		APIParams.add(new BasicNameValuePair("UserMobile",spUtile.getMoile()));
		return baseRequest.getSignRequest(APIParams, base_SUrl);
	}

	/**
	 * Both arguments are forwarded as given, without null checks. The business key is BusinessID
	 * here, while the other business calls use eBusinessID.
	 */
	public String doBusinessFavorite(String BusinessID, String eAction)
			throws HttpException, IOException {
		ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
		APIParams.add(new BasicNameValuePair("m", "home"));
		APIParams.add(new BasicNameValuePair("c", "index"));
		APIParams.add(new BasicNameValuePair("a", "eBusinessFavorite"));
		APIParams.add(new BasicNameValuePair("BusinessID", BusinessID));
		APIParams.add(new BasicNameValuePair("eAction", eAction));
		APIParams.add(new BasicNameValuePair("UserMobile",spUtile.getMoile()));
		return baseRequest.getSignRequest(APIParams, base_SUrl);
	}

	/**
	 * The eFeedBackOpenUID key carries IApplication.clientVersion. The feedback text is sent
	 * as-is, since no empty check is made.
	 */
	public String addUserFeed(
			String feedcontent
			) throws HttpException, IOException {
		ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
		APIParams.add(new BasicNameValuePair("m", "home"));
		APIParams.add(new BasicNameValuePair("c", "index"));
		APIParams.add(new BasicNameValuePair("a", "addUserFeed"));
		APIParams.add(new BasicNameValuePair("eFeedBackOpenUID",IApplication.clientVersion));
		APIParams.add(new BasicNameValuePair("eFeedBackContent",feedcontent));
		APIParams.add(new BasicNameValuePair("UserMobile",spUtile.getMoile()));
		return baseRequest.getSignRequest(APIParams, base_SUrl);
	}

	/**
	 * Fixed request like getCategoryList, sent to base_Url with no user data.
	 */
	public String aboutUs(
			) throws HttpException, IOException {
		ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
		APIParams.add(new BasicNameValuePair("m", "home"));
		APIParams.add(new BasicNameValuePair("c", "index"));
		APIParams.add(new BasicNameValuePair("a", "aboutUs"));
		return baseRequest.getSignRequest(APIParams, base_Url);
	}
	/**
	 * All three arguments and the stored mobile are sent without null checks. phoneMac is whatever
	 * value the caller supplies.
	 */
	public String addBusinessLike(String eBusinessID,String eAction,String phoneMac
			) throws HttpException, IOException {
		ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
		APIParams.add(new BasicNameValuePair("m", "home"));
		APIParams.add(new BasicNameValuePair("c", "index"));
		APIParams.add(new BasicNameValuePair("a", "addBusinessLike"));
		APIParams.add(new BasicNameValuePair("eBusinessID",eBusinessID));
		APIParams.add(new BasicNameValuePair("eAction",eAction));
		APIParams.add(new BasicNameValuePair("phoneMac",phoneMac));
		APIParams.add(new BasicNameValuePair("UserMobile",spUtile.getMoile()));
		return baseRequest.getSignRequest(APIParams, base_SUrl);
	}
	/**
	 * Sends the id, the two coordinate fields and paging values in that order, plus the stored
	 * mobile. The page size goes under lowercase pagesize, a different key from the pageSize used
	 * by getBusinessList.
	 */
	public String getBusinessDetail(String eBusinessID,String eBusinesslatitude,String eBusinesslongitude,String pageNum,String pageSize
			) throws HttpException, IOException {
		ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
		APIParams.add(new BasicNameValuePair("m", "home"));
		APIParams.add(new BasicNameValuePair("c", "index"));
		APIParams.add(new BasicNameValuePair("a", "getBusinessDetail"));
		APIParams.add(new BasicNameValuePair("eBusinessID",eBusinessID));
		APIParams.add(new BasicNameValuePair("eBusinesslatitude",eBusinesslatitude));
		APIParams.add(new BasicNameValuePair("eBusinesslongitude",eBusinesslongitude));
		APIParams.add(new BasicNameValuePair("pageNum",pageNum));
		APIParams.add(new BasicNameValuePair("pagesize",pageSize));
		APIParams.add(new BasicNameValuePair("UserMobile",spUtile.getMoile()));
		return baseRequest.getSignRequest(APIParams, base_SUrl);
	}

	/**
	 * Sets both method and a to addBusiness. Every field, including QQ and image, is sent without
	 * checks. The stored mobile goes under userMobile with a lowercase u, and addKey is sent as
	 * AddUser.
	 */
	public String addBussiness(String addBusinessName,//商家名称
			                   String addBusinessPhone, //联系电话
			                   String addCityID,    //地区
			                   String addBusinessAddress,//详细地址
			                   String eBusinessCategoryID,//商家类型 
		                       String longitude,
		                       String latitude, 
		                       String addKey,
		                       String addBusinessinfo, 
		                       String addBusinessProject,
		                       String addBusinessQQ, 
		                       String addBusinessImgS) throws HttpException,
			IOException {
		ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
		APIParams.add(new BasicNameValuePair("method", "addBusiness"));
		APIParams.add(new BasicNameValuePair("m", "home"));
		APIParams.add(new BasicNameValuePair("c", "index"));
		APIParams.add(new BasicNameValuePair("a", "addBusiness"));
		APIParams.add(new BasicNameValuePair("addBusinessName", addBusinessName));
		APIParams.add(new BasicNameValuePair("addBusinessAddress", addBusinessAddress));
		APIParams.add(new BasicNameValuePair("eBusinessCategoryID", eBusinessCategoryID));
		APIParams.add(new BasicNameValuePair("addBusinessPhone", addBusinessPhone));
		APIParams.add(new BasicNameValuePair("addBusinessinfo", addBusinessinfo));
		APIParams.add(new BasicNameValuePair("addBusinessProject", addBusinessProject));
		APIParams.add(new BasicNameValuePair("addBusinessQQ", addBusinessQQ));
		APIParams.add(new BasicNameValuePair("addBusinessImgS", addBusinessImgS));
		APIParams.add(new BasicNameValuePair("userMobile", spUtile.getMoile()));
		APIParams.add(new BasicNameValuePair("addCityID", addCityID));
		APIParams.add(new BasicNameValuePair("longitude", longitude));
		APIParams.add(new BasicNameValuePair("latitude",latitude));
		APIParams.add(new BasicNameValuePair("AddUser",addKey));
		return baseRequest.getSignRequest(APIParams, base_SUrl);
	}

	/**
	 * Only the image is optional and is dropped by TextUtils.isEmpty when null or empty. The star
	 * rating is appended after money and content, so the list order differs from the argument
	 * order.
	 */
	public String addBusinessEvaluate(String eEvaluateStar,//评分
			                          String eEvaluateMoney,//消费金额
			                          String eEvaluateContent,//评论内容
			                          String eEvaluateBusinessID,//商家ID
			                          String eEvaluateImg,
			                          String evaluatePhoneMac
			                          ) throws HttpException,
			IOException {
			ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
			APIParams.add(new BasicNameValuePair("m", "home"));
			APIParams.add(new BasicNameValuePair("c", "index"));
			APIParams.add(new BasicNameValuePair("a", "addBusinessEvaluate"));
			APIParams.add(new BasicNameValuePair("eEvaluateMoney", eEvaluateMoney));
			APIParams.add(new BasicNameValuePair("eEvaluateContent", eEvaluateContent));
			APIParams.add(new BasicNameValuePair("eEvaluateStar", eEvaluateStar));
			if(!TextUtils.isEmpty(eEvaluateImg)){
				APIParams.add(new BasicNameValuePair("eEvaluateImg", eEvaluateImg));
			}
			APIParams.add(new BasicNameValuePair("eEvaluateBusinessID", eEvaluateBusinessID));
			APIParams.add(new BasicNameValuePair("UserMobile", spUtile.getMoile()));
			APIParams.add(new BasicNameValuePair("evaluatePhoneMac", evaluatePhoneMac));
				
		return baseRequest.getSignRequest(APIParams, base_SUrl);
	}
	/**
	 * headImg is sent as UserHeadImg exactly as given; this method does not inspect or encode the
	 * value.
	 */
	public String modifyUserHead(String headImg
           ) throws HttpException, IOException {
        ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
        APIParams.add(new BasicNameValuePair("m", "home"));
        APIParams.add(new BasicNameValuePair("c", "index"));
        APIParams.add(new BasicNameValuePair("a", "modifyUserHead"));
        APIParams.add(new BasicNameValuePair("UserHeadImg", headImg));
        APIParams.add(new BasicNameValuePair("UserMobile", spUtile.getMoile()));
        return baseRequest.getSignRequest(APIParams, base_SUrl);
	}
	
	/**
	 * Hardcodes softType=Android and sends getVersion under both a and method. Only softVersion
	 * comes from the caller.
	 */
	public String getVersion(String softVersion
	           ) throws HttpException, IOException {
	        ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
	        APIParams.add(new BasicNameValuePair("m", "home"));
	        APIParams.add(new BasicNameValuePair("c", "index"));
	        APIParams.add(new BasicNameValuePair("a", "getVersion"));
	        APIParams.add(new BasicNameValuePair("method", "getVersion"));
	        APIParams.add(new BasicNameValuePair("softType", "Android"));
	        APIParams.add(new BasicNameValuePair("softVersion", softVersion));
	        return baseRequest.getSignRequest(APIParams, base_Url);
		}
	
	/**
	 * Uses the single method key and the instance baseUrl, so no m/c/a routing is sent. The city
	 * name and both coordinates go out even when null.
	 */
	public String getMapList(String eCityName,String longitude,String latitude
	           ) throws HttpException, IOException {
	        ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
	        APIParams.add(new BasicNameValuePair("method", "getBusinessMapList"));
	        APIParams.add(new BasicNameValuePair("eCityName", eCityName));
	        APIParams.add(new BasicNameValuePair("longitude", longitude));
	        APIParams.add(new BasicNameValuePair("latitude", latitude));
	        return baseRequest.getSignRequest(APIParams, baseUrl);
		}

	
	
	/**
	 * Same form as getMapList: method=getDistrictList plus the city name, sent to baseUrl.
	 */
	public String getCityDestrict(String eCityName
           ) throws HttpException, IOException {
        ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
        APIParams.add(new BasicNameValuePair("method", "getDistrictList"));
        APIParams.add(new BasicNameValuePair("eCityName", eCityName));
        return baseRequest.getSignRequest(APIParams, baseUrl);
	}

	/**
	 * The smallest request in the class: a single method=vip pair sent to baseUrl.
	 */
	public String getVip(
           ) throws HttpException, IOException {
        ArrayList<NameValuePair> APIParams = new ArrayList<NameValuePair>();
        APIParams.add(new BasicNameValuePair("method", "vip"));
        return baseRequest.getSignRequest(APIParams, baseUrl);

	}
}
