/*
 * Stores app settings and login state in one private SharedPreferences file through a single
 * shared instance. The preferences object, its editor and the context are static, so init or
 * getinstance(Context) must supply a context before getInstance() can open the file; until then
 * saveInfo and saveEditor stay null. The file is opened once, and every setter reuses the same
 * editor, with most setters committing synchronously and returning commit's result. Getters fall
 * back to fixed defaults when a key is absent. The user record is kept as Gson JSON under "user",
 * and the login check is derived from it.
 */
package com.eltetor.yese.utile;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.eltetor.yese.bean.UserLoginBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class SharedPreferencesUtil implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Name of the preferences file; every key used below is stored in it.
	 */
	private static final String sharedPreferencesInfo = "dili360.shareInfo";

	private static final String FIRST_LAUNCH = "FIRST_LAUNCH";
	// 标注每天刷新时间
	private static final String REFRESH_TIME = "REFRESH_TIME";
	private static final String IS_RUNNING = "IS_RUNNING";
	private final String USER_TOKEN = "user_token";

	// GPS城市
	private static final String GPS_CITY = "GPS_CITY";
	private static final String GPS_CITY_CODE = "GPS_CITY_CODE";

	// 当前城市
	private static final String CUR_CITY = "CUR_CITY";
	private static final String CUR_CITY_CODE = "CUR_CITY_CODE";

	/**
	 * Created eagerly; both instance getters return this same object, which holds no mutable state
	 * of its own because all storage fields are static.
	 */
	private static SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();
	private static Context myContext;
	private static SharedPreferences saveInfo;
	private static SharedPreferences.Editor saveEditor;

	public SharedPreferencesUtil() {

	}

	public static void init(Context context) {
		// Only stores the context; the file is opened later, on the first getInstance() call.
		myContext = context;
	}

	public static SharedPreferencesUtil getinstance(Context context) {
		myContext = context;
		// The file is opened only once; later calls replace myContext but keep the existing
		// saveInfo and saveEditor.
		if (saveInfo == null && myContext != null) {
			saveInfo = myContext.getSharedPreferences(sharedPreferencesInfo, Context.MODE_PRIVATE);
			saveEditor = saveInfo.edit();
		}
		return SharedPreferencesUtil.sharedPreferencesUtil;
	}

	public static SharedPreferencesUtil getInstance() {
		if (saveInfo == null && myContext != null) {
			saveInfo = myContext.getSharedPreferences(sharedPreferencesInfo, Context.MODE_PRIVATE);
			saveEditor = saveInfo.edit();
		}
		return SharedPreferencesUtil.sharedPreferencesUtil;
	}


	public boolean setUserToken(String value) {
		saveEditor.putString(USER_TOKEN, value);
		// commit writes synchronously and returns false if the write fails.
		return saveEditor.commit();
	}

	public String getUserToken() {
		return saveInfo.getString(USER_TOKEN, "");
	}

	/**
	 * 保存GPS城市
	 * 
	 * @param addr
	 * @return
	 */
	public boolean saveGPSCity(String addr) {
		saveEditor.putString(GPS_CITY, addr);
		return saveEditor.commit();
	}

	/**
	 * 获取GPS城市
	 * 
	 * @return
	 */
	public String getGPSCity() {
		return saveInfo.getString(GPS_CITY, "北京");// 默认北京；
	}

	/**
	 * 获取当前城市
	 * 
	 * @return
	 */
	public String getCurCity() {
		// Has the same Beijing default as getGPSCity but reads a separate key.
		return saveInfo.getString(CUR_CITY, "北京");
	}

	/**
	 * 保存当前城市
	 * 
	 * @param addr
	 * @return
	 */
	public boolean saveCurCity(String addr) {
		saveEditor.putString(CUR_CITY, addr);
		return saveEditor.commit();
	}

	/**
	 * 保存当前城市编码
	 * 
	 * @param code
	 * @return
	 */
	public boolean saveCityCode(String code) {
		saveEditor.putString(CUR_CITY_CODE, code);
		return saveEditor.commit();
	}

	/**
	 * 获取当前城市编码
	 * 
	 * @return
	 */
	public String getCurCityCode() {
		// An empty string means no code has been saved.
		return saveInfo.getString(CUR_CITY_CODE, "");

	}

	/**
	 * 判断当前是否第一次启动
	 * 
	 * @return
	 */
	public boolean isFirstLaunch() {
		// An absent key reads as true, so a fresh install reports a first launch until
		// setFirstLaunch(false) is stored.
		return saveInfo.getBoolean(FIRST_LAUNCH, true);
	}

	public boolean setFirstLaunch(boolean b) {
		saveEditor.putBoolean(FIRST_LAUNCH, b);
		return saveEditor.commit();
	}

	/**
	 * 保存定位城市编码
	 * 
	 * @param code
	 * @return
	 */
	public boolean saveGPSCityCode(String code) {
		saveEditor.putString(GPS_CITY_CODE, code);
		return saveEditor.commit();
	}

	/**
	 * 获取定位城市编码
	 * 
	 * @return
	 */
	public String getGPSCityCode() {
		return saveInfo.getString(GPS_CITY_CODE, "");

	}

	/**
	 * 保存刷新时间
	 * 
	 * @param formatTime
	 * @return
	 */
	public boolean saveRefreshTime(String formatTime) {
		saveEditor.putString(REFRESH_TIME, formatTime);
		return saveEditor.commit();
	}

	public String getRefreshTime() {
		String time = saveInfo.getString(REFRESH_TIME, "");
		// With no saved time, a fixed "today, just now" label is returned.
		if (time.length()==0) {
			return "最新更新：今天 刚刚";
		}
		// Both strings are split at the first space into date and time parts; a stored value with
		// no space has no stored[1] and throws on a same-day match.
		String today[] = PublicUtils.formatTime(System.currentTimeMillis()).split(" ");
		String stored[] = time.split(" ");
		if (today[0].equals(stored[0])) {
			// 表示同一天。
			return "最新更新：今天  " + stored[1];
		}
		// On a different day the label shows the stored date and time.
		return "最新更新：" + time;

	}

	public boolean setIsRuning(boolean b) {
		saveEditor.putBoolean(IS_RUNNING, b);
		return saveEditor.commit();
	}

	public boolean isRunning() {
		// Defaults to false when never set.
		return saveInfo.getBoolean(IS_RUNNING, false);
	}

	public boolean isLogin() {
		// Logged in means a stored user whose UserMobile is non-empty; a missing or unparsable
		// record, or a null mobile, counts as logged out.
		return !TextUtils.isEmpty(getMoile());
	}

	// 用户信息
	public boolean setUser(UserLoginBean mUser) {
		// The whole bean is serialized to JSON and replaces any earlier user.
		saveEditor.putString("user", new Gson().toJson(mUser));
		return saveEditor.commit();
	}

	public UserLoginBean getUser() {
		String str = saveInfo.getString("user", "");
		UserLoginBean data = null;

		try {
			Type cvbType = new TypeToken<UserLoginBean>() {}.getType();
			// For an empty stored string Gson returns null, and malformed JSON throws into the
			// catch, so both cases return null.
			data = new Gson().fromJson(str, cvbType);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
	}

	public String getMoile() {
		UserLoginBean mUser = getUser();
		// Guards against a null bean but returns UserMobile as stored, which may itself be null.
		return mUser != null ? mUser.UserMobile : "";
	}

	// 获取验证码时间戳限制
	public void setSmsTime(long time) {
		// Stores the send moment in milliseconds; the commit result is discarded.
		saveEditor.putLong("timer", time).commit();
	}

	public long getSmsTime() {
		long now = System.currentTimeMillis();
		long sentAt = saveInfo.getLong("timer", 0);
		long elapsed = now - sentAt;
		// Elapsed time is capped at two minutes, and anything above 120000 ms becomes 0. Example:
		// a code sent 30 s ago returns 30000, and one sent 3 min ago returns 0. With no saved
		// time, sentAt is 0, so elapsed equals the full clock value and also becomes 0. A saved
		// time in the future gives a negative value, which is returned unchanged.
		if (elapsed > 120000) {
			// 严重不合法
			elapsed = 0;
		}
		return elapsed;
	}

}
