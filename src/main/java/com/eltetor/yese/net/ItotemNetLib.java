/*
 * Wraps each server call the app makes: every public method asks the shared ItotemRequest for a
 * raw JSON string, then turns that string into a bean, mostly with Gson and a TypeToken, and for
 * the index and city lists through the bean's own parseObj on an org.json JSONObject.
 * HttpException and IOException from the request step reach the caller, while any exception thrown
 * while parsing is printed and swallowed, so a null return means no bean could be built from the
 * reply. One instance is shared through getInstance, and the methods keep no per-call state of
 * their own.
 */
package com.eltetor.yese.net;

import android.content.Context;

import com.eltetor.yese.bean.AboutUs;
import com.eltetor.yese.bean.BaseGsonBean;
import com.eltetor.yese.bean.BusinessDetail;
import com.eltetor.yese.bean.BusinessListItem;
import com.eltetor.yese.bean.BusinessListResult;
import com.eltetor.yese.bean.CityBean;
import com.eltetor.yese.bean.DistricItem;
import com.eltetor.yese.bean.EntertainmentResultBean;
import com.eltetor.yese.bean.HotRankBean;
import com.eltetor.yese.bean.MapItem;
import com.eltetor.yese.bean.NewVersion;
import com.eltetor.yese.bean.UpdateVIPVersion;
import com.eltetor.yese.bean.UserLoginBean;
import com.eltetor.yese.utile.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.HttpException;
import org.json.JSONObject;

public class ItotemNetLib {
    protected Context mContext;
    /**
     * Public, so other code can reach the request layer directly; every method here delegates its
     * network step to it first.
     */
    public ItotemRequest mRequest;
    /**
     * Built in the constructor alongside mRequest from the same context.
     */
    protected ItotemParse mParse;
    /**
     * Preferences helper fetched once in the constructor from the same context as the other
     * helpers.
     */
    SharedPreferencesUtil spUtile;
    /**
     * Holds the single shared instance; it is read and written only inside the class-synchronized
     * getInstance.
     */
    private static ItotemNetLib mLib;

    /**
     * Private so instances come only from getInstance; the context passed here is handed to both
     * helpers and kept in mContext.
     */
    private ItotemNetLib(Context context) {
        mRequest = new ItotemRequest(context);
        mParse = new ItotemParse(context);
        mContext = context;
        spUtile = SharedPreferencesUtil.getinstance(mContext);

    }

    /**
     * Lazily creates the instance on the first call; synchronized on the class so two threads
     * arriving first cannot each build one. The context given on later calls is ignored, so every
     * caller gets helpers bound to whichever context arrived first.
     */
    public synchronized static ItotemNetLib getInstance(Context mContext) {
        if (mLib == null) {
            mLib = new ItotemNetLib(mContext);
        }
        return mLib;
    }

    /**
     * 获取验证码
     *
     * @param mobile
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public BaseGsonBean getVerificationCode(String mobile, String action) throws HttpException, IOException {
        // Network errors thrown here propagate out before any parsing; only the parse below is
        // guarded by the try.
        String json = mRequest.getVerificationCode(mobile, action);
        BaseGsonBean data = null;
        try {
            // The anonymous TypeToken subclass records the target type for Gson; here it is the
            // raw BaseGsonBean, so any field declared with its type parameter would be filled with
            // Gson's generic maps and lists.
            Type cvbType = new TypeToken<BaseGsonBean>() {
            }.getType();
            data = new Gson().fromJson(json, cvbType);


        } catch (Exception e) {
            // Parse failures end here: the trace is printed and data stays null, so callers must
            // check for null as well as catching the declared exceptions.
            e.printStackTrace();

        }
        return data;
    }

    /**
     * 登陆
     *
     * @param mobile
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public UserLoginBean UserLogin(String mobile, String code) throws HttpException, IOException {
        // Sends mobile and code; a login bean comes back only if the reply parses as
        // UserLoginBean.
        String json = mRequest.UserLogin(mobile, code);
        UserLoginBean loginBen = null;
        try {
            Type cvbType = new TypeToken<UserLoginBean>() {
            }.getType();
            loginBen = new Gson().fromJson(json, cvbType);


        } catch (Exception e) {
            e.printStackTrace();

        }
        return loginBen;
    }

    /**
     * 获取首页列表
     *
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public EntertainmentResultBean getIndexList() throws HttpException, IOException {
        // Fetches through getCategoryList, and unlike most methods here parses with org.json
        // rather than Gson.
        String json = mRequest.getCategoryList();
        EntertainmentResultBean contentVlaueBean = null;
        try {
            // A fresh bean is created only to call parseObj on it; the method returns whatever
            // parseObj returns, not necessarily this instance.
            EntertainmentResultBean bean = new EntertainmentResultBean();
            // A body that is not a JSON object makes the JSONObject constructor throw, and the
            // catch turns that into a null result.
            contentVlaueBean = bean.parseObj(new JSONObject(json));


        } catch (Exception e) {
            e.printStackTrace();

        }
        return contentVlaueBean;
    }

    /**
     * 获取城市列表
     *
     * @throws HttpException
     * @throws IOException
     */
    public CityBean getCityList() throws HttpException, IOException {
        String json = mRequest.getCityList();

        CityBean contentVlaueBean = null;
        try {
            // Same pattern as getIndexList: a new instance only to call parseObj, with the result
            // taken from its return value.
            CityBean bean = new CityBean();
            contentVlaueBean = bean.parseObj(new JSONObject(json));


        } catch (Exception e) {
            e.printStackTrace();

        }
        return contentVlaueBean;
    }

    /**
     * 添加商家报错
     *
     * @param eBusinessID
     * @throws HttpException
     * @throws IOException
     */
    public BaseGsonBean addBusinessError(String eBusinessID, String eBusinesserrorType, String eBusinesserrorMsg) throws HttpException, IOException {
        // Forwards the three error fields unchanged and in the same order to the request layer.
        String json = mRequest.addBusinessError(eBusinessID, eBusinesserrorType, eBusinesserrorMsg);
        BaseGsonBean contentVlaueBean = null;
        try {
            Type cvbType = new TypeToken<BaseGsonBean>() {
            }.getType();
            contentVlaueBean = new Gson().fromJson(json, cvbType);


        } catch (Exception e) {
            e.printStackTrace();

        }
        return contentVlaueBean;
    }

    /**
     * 获取地图商家列表
     *
     * @param city
     * @param lng
     * @param lat
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public BaseGsonBean<ArrayList<MapItem>> getMapList(String city, String lng, String lat) throws HttpException, IOException {
        String json = mRequest.getMapList(city, lng, lat);
        BaseGsonBean<ArrayList<MapItem>> contentVlaueBean = null;
        try {
            // The full generic type, list element type included, must be in the token: without it
            // Gson would fill the list with generic maps instead of MapItem objects, and reading
            // an element as MapItem would then throw ClassCastException.
            Type cvbType = new TypeToken<BaseGsonBean<ArrayList<MapItem>>>() {
            }.getType();
            contentVlaueBean = new Gson().fromJson(json, cvbType);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return contentVlaueBean;
    }

    /**
     * 获取城市某一地区列表
     *
     * @param city
     * @throws HttpException
     * @throws IOException
     */
    public BaseGsonBean<ArrayList<DistricItem>> getCityDestrict(String city) throws HttpException, IOException {
        String json = mRequest.getCityDestrict(city);

        BaseGsonBean<ArrayList<DistricItem>> data = null;
        try {
            // Same generic-token rule as getMapList, here for DistricItem elements.
            Type cvbType = new TypeToken<BaseGsonBean<ArrayList<DistricItem>>>() {
            }.getType();
            data = new Gson().fromJson(json, cvbType);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return data;
    }


    public HotRankBean getBusinessList(String method, String eCategoryID, String eCityName, String eDistrictID, String menu1id, String menu3id, String pageNum, String pageSize, String search, String longitude, String latitude) throws HttpException, IOException {
        // Calls the same request as getBusiness but passes null in the menu4id position and parses
        // the reply into HotRankBean rather than BusinessListResult.
        String json = mRequest.getBusinessList(method, eCategoryID, eCityName, eDistrictID, menu1id, menu3id, null, pageNum, pageSize, search, longitude, latitude);

        HotRankBean data = null;
        try {
            Type cvbType = new TypeToken<HotRankBean>() {
            }.getType();
            data = new Gson().fromJson(json, cvbType);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return data;
    }

    /**
     * 获取商家列表
     *
     * @param method
     * @param eCategoryID
     * @param eCityName
     * @param eDistrictID
     * @param menu1id
     * @param menu3id
     * @param menu4id
     * @param pageNum
     * @param pageSize
     * @param search
     * @param longitude
     * @param latitude
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public BusinessListResult getBusiness(String method, String eCategoryID, String eCityName, String eDistrictID, String menu1id, String menu3id, String menu4id, String pageNum, String pageSize, String search, String longitude, String latitude) throws HttpException, IOException {
        // Passes every argument through in declared order, menu4id included, with longitude before
        // latitude.
        String json = mRequest.getBusinessList(method, eCategoryID, eCityName, eDistrictID, menu1id, menu3id, menu4id, pageNum, pageSize, search, longitude, latitude);

        BusinessListResult data = null;
        try {
            // Apart from the menu4id argument, the result type is the only difference from
            // getBusinessList.
            Type cvbType = new TypeToken<BusinessListResult>() {
            }.getType();
            data = new Gson().fromJson(json, cvbType);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return data;
    }

    /**
     * 获取app设置收藏
     *
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public BaseGsonBean<ArrayList<BusinessListItem>> geteBusinessFavorite() throws HttpException, IOException {
        String json = mRequest.geteBusinessFavorite();

        BaseGsonBean<ArrayList<BusinessListItem>> data = null;
        try {
            // BusinessListItem must stay in the token for the same reason as in getMapList.
            Type cvbType = new TypeToken<BaseGsonBean<ArrayList<BusinessListItem>>>() {
            }.getType();
            data = new Gson().fromJson(json, cvbType);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return data;
    }

    /**
     * 获取vip 版本
     *
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public UpdateVIPVersion vip() throws HttpException, IOException {
        // A null result only signals that no UpdateVIPVersion could be built from the reply.
        String json = mRequest.getVip();
        UpdateVIPVersion updateVip = null;
        try {
            Type cvbType = new TypeToken<UpdateVIPVersion>() {
            }.getType();
            updateVip = new Gson().fromJson(json, cvbType);


        } catch (Exception e) {
            e.printStackTrace();

        }
        return updateVip;
    }

    /**
     * 获取最新版本
     *
     * @param softVersion
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public NewVersion getVersion(String softVersion) throws HttpException, IOException {
        // softVersion is passed through unchanged; no version comparison happens in this method.
        String json = mRequest.getVersion(softVersion);
        NewVersion newVersion = null;
        try {
            Type cvbType = new TypeToken<NewVersion>() {
            }.getType();
            newVersion = new Gson().fromJson(json, cvbType);


        } catch (Exception e) {
            e.printStackTrace();

        }
        return newVersion;
    }

    /**
     * 添加意见反馈
     *
     * @param feedContent
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public BaseGsonBean addUserFeed(String feedContent) throws HttpException, IOException {
        // Feedback text is forwarded as given; no length or empty check is made here.
        String json = mRequest.addUserFeed(feedContent);
        BaseGsonBean baseBean = null;
        try {
            Type cvbType = new TypeToken<BaseGsonBean>() {
            }.getType();
            baseBean = new Gson().fromJson(json, cvbType);


        } catch (Exception e) {
            e.printStackTrace();

        }
        return baseBean;
    }

    /**
     * 关于我们
     *
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public AboutUs aboutUs() throws HttpException, IOException {
        // Parsed into AboutUs with its own TypeToken, in the same way as the other single-bean
        // methods.
        String json = mRequest.aboutUs();
        AboutUs data = null;
        try {
            Type cvbType = new TypeToken<AboutUs>() {
            }.getType();
            data = new Gson().fromJson(json, cvbType);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return data;
    }

    /**
     * 用户添加商家
     *
     * @param nameStr
     * @param phoneStr
     * @param cityId
     * @param addressStr
     * @param cataID
     * @param lng
     * @param lat
     * @param IMEI
     * @param summery
     * @param project
     * @param qq
     * @param imgs
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public BaseGsonBean addBussiness(String nameStr, String phoneStr, String cityId, String addressStr, String
            cataID, String lng, String lat, String IMEI, String summery, String project, String qq, String imgs) throws HttpException, IOException {
        // All twelve fields go to the request in the declared order; imgs is forwarded as a single
        // string.
        String json = mRequest.addBussiness(nameStr, phoneStr, cityId, addressStr, cataID, lng, lat, IMEI, summery, project, qq, imgs);
        BaseGsonBean data = null;
        try {
            Type cvbType = new TypeToken<BaseGsonBean>() {
            }.getType();
            data = new Gson().fromJson(json, cvbType);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return data;
    }

    /**
     * 修改头像
     *
     * @param imgUrl
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public BaseGsonBean modifyUserHead(String imgUrl) throws HttpException, IOException {
        // Sends only the URL string given; this method handles no image bytes.
        String json = mRequest.modifyUserHead(imgUrl);
        BaseGsonBean data = null;
        try {
            Type cvbType = new TypeToken<BaseGsonBean>() {
            }.getType();
            data = new Gson().fromJson(json, cvbType);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return data;
    }

    /**
     * 收藏/取消收藏
     *
     * @param BusinessID
     * @param eAction
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public BaseGsonBean doBusinessFavorite(String BusinessID, String eAction) throws HttpException, IOException {
        // eAction is forwarded as given; this method does not branch on it.
        String json = mRequest.doBusinessFavorite(BusinessID, eAction);
        BaseGsonBean data = null;
        try {
            Type cvbType = new TypeToken<BaseGsonBean>() {
            }.getType();
            data = new Gson().fromJson(json, cvbType);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return data;
    }

    /**
     * 获取商户详情
     *
     * @param businessID
     * @param latitude
     * @param longitude
     * @param pageNum
     * @param pageSize
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public BusinessDetail getBusinessDetail(String businessID, String latitude, String longitude, String pageNum, String pageSize) throws HttpException, IOException {
        // Paging values stay strings and are forwarded as given; note latitude comes before
        // longitude here, the reverse of the business list calls.
        String json = mRequest.getBusinessDetail(businessID, latitude, longitude, pageNum, pageSize);
        BusinessDetail data = null;
        try {
            Type cvbType = new TypeToken<BusinessDetail>() {
            }.getType();
            data = new Gson().fromJson(json, cvbType);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return data;
    }

    /**
     * 点赞
     *
     * @param businessID
     * @param eAction
     * @param phoneMEI
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public BaseGsonBean addBusinessLike(String businessID, String eAction, String phoneMEI) throws HttpException, IOException {
        String json = mRequest.addBusinessLike(businessID, eAction, phoneMEI);
        BaseGsonBean data = null;
        try {
            Type cvbType = new TypeToken<BusinessDetail>() {
            }.getType();
            data = new Gson().fromJson(json, cvbType);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return data;
    }

    /**
     * 添加评价
     *
     * @param eEvaluateStar
     * @param eEvaluateMoney
     * @param eEvaluateComment
     * @param eBusinessID
     * @param eUserImages
     * @param phoneMEI
     * @return
     * @throws HttpException
     * @throws IOException
     */
    public BaseGsonBean addBusinessEvaluate(String eEvaluateStar, String eEvaluateMoney, String eEvaluateComment, String eBusinessID, String eUserImages, String phoneMEI) throws HttpException, IOException {
        // Star rating and money travel as strings; no range or format check is made before
        // sending.
        String json = mRequest.addBusinessEvaluate(eEvaluateStar, eEvaluateMoney, eEvaluateComment, eBusinessID, eUserImages, phoneMEI);
        BaseGsonBean data = null;
        try {
            Type cvbType = new TypeToken<BaseGsonBean>() {
            }.getType();
            data = new Gson().fromJson(json, cvbType);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return data;
    }


}
