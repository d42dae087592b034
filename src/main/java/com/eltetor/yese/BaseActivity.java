package com.eltetor.yese;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetor.yese.activity.MainTabActivity;
import com.eltetor.yese.bean.BaseGsonBean;
import com.eltetor.yese.bean.NewVersion;
import com.eltetor.yese.net.ItotemAsyncTask;
import com.eltetor.yese.net.ItotemNetLib;
import com.eltetor.yese.utile.SharedPreferencesUtil;
import com.iss.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vallaren.universalimageloader.core.ImageLoader;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Base of the app's screens: onCreate runs loadXml, getIntentData, init and setData in that
 * order; NetSycTask runs a server call by name and hands its reply to showResult.
 */
public abstract class BaseActivity extends Activity {
	protected Activity mContext;
	protected IApplication application;
	protected SharedPreferencesUtil spUtile;
	protected ItotemNetLib netLib;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	protected PullToRefreshListView pullRefreshListView;
	/** contents of the last reply; screens load again while it is null */
	protected Object resultData;
	/** name of the call whose reply is being shown */
	protected String method;
	/** whether a check that finds no newer version says so */
	protected boolean showNewVersion;
	/**
	 * The most recent update check. Each checkUpdate call replaces it, so disableUpadate cancels
	 * only the latest one.
	 */
	private ItotemAsyncTask<String, String, NewVersion> updateTask;

	public abstract void loadXml();

	public abstract void getIntentData(Bundle savedInstanceState);

	public abstract void init();

	public abstract void setData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before loadXml and init, so subclasses can use it there.
		mContext = this;
		application = (IApplication) getApplication();
		spUtile = SharedPreferencesUtil.getinstance(this);
		netLib = ItotemNetLib.getInstance(getApplicationContext());
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheOnDisc().cacheInMemory().build();
		// loadXml must run first so that the back, title and right-button lookups find the
		// layout's views. A layout without R.id.back simply gets no back handler.
		loadXml();
		View back = findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		// Runs before init, so init can use values taken from the intent (AboutUsActivity reads
		// disclaimer before setting its title).
		getIntentData(savedInstanceState);
		init();
		setData();
	}

	public void showText(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showDlg(String msg, String posText, DialogInterface.OnClickListener posListener,
			String negText, DialogInterface.OnClickListener negListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setPositiveButton(posText, posListener);
		// With negText null only the positive button is shown, and negListener is ignored.
		if (negText != null) {
			builder.setNegativeButton(negText, negListener);
		}
		builder.show();
	}

	/**
	 * The layout must contain R.id.header_title_text.
	 */
	public void setTitle(String title) {
		((TextView) findViewById(R.id.header_title_text)).setText(title);
	}

	/**
	 * This method and the two below need R.id.btnRight in the layout.
	 */
	public void setRightBtn(String text) {
		((TextView) findViewById(R.id.btnRight)).setText(text);
	}

	public void setRightBtn(View.OnClickListener listener) {
		findViewById(R.id.btnRight).setOnClickListener(listener);
	}

	public void setRightVisibility(int visibility) {
		findViewById(R.id.btnRight).setVisibility(visibility);
	}

	/**
	 * Shows a reply of NetSycTask; returns false to have its contents passed to showListNm.
	 */
	public boolean showResult(Object result) {
		// By default no reply is taken here, so every reply's contents go to showListNm.
		return false;
	}

	public void showListNm(Object contents) {
		resultData = contents;
	}

	/**
	 * Asks the server for a newer version; one is offered for download. showDialog shows the
	 * loading dialog while asking.
	 */
	public void checkUpdate(boolean showDialog) {
		updateTask = new ItotemAsyncTask<String, String, NewVersion>(this, showDialog) {

			@Override
			protected NewVersion doInBackground(String... params) {
				try {
					return netLib.getVersion(IApplication.clientVersion);
				} catch (Exception e) {
					e.printStackTrace();
					// The result is null here, so onPostExecute reports this message.
					errorStr = getString(R.string.net_exception);
					return null;
				}
			}

			@Override
			protected void onPostExecute(NewVersion result) {
				super.onPostExecute(result);
				// A success ReturnID means a newer version exists. Any other reply, or a failure,
				// is only reported when showNewVersion is set.
				if (result != null && IApplication.code.equals(result.ReturnID)) {
					MainTabActivity.showDownloadDialog(mContext, result.softUrl, result.ReturnMsg);
				} else if (showNewVersion) {
					// A null result means the request failed, so errorStr holds the message.
					showText(result != null ? result.ReturnMsg : errorStr);
				}
			}
		};
		updateTask.execute();
	}

	/**
	 * Drops a running update check, so its answer is not shown on a screen the user left.
	 */
	public void disableUpadate() {
		if (updateTask != null) {
			updateTask.cancel(true);
		}
	}

	/**
	 * Runs the ItotemNetLib call named by method with the given arguments in order. A failure
	 * shows its message; a reply goes to showResult, and when that does not take it, its contents
	 * to showListNm.
	 */
	public class NetSycTask extends ItotemAsyncTask<String, String, BaseGsonBean> {
		/**
		 * Copied into BaseActivity.method only when the reply arrives, so method names the call
		 * actually being shown.
		 */
		private String name;

		public NetSycTask(Activity activity, String method) {
			// Shows the loading dialog by default.
			this(activity, method, true);
		}

		public NetSycTask(Activity activity, String method, boolean showDialog) {
			super(activity, showDialog);
			name = method;
		}

		public NetSycTask(Activity activity, String method, String loadingText) {
			// Uses a new dialog showing loadingText. Back cancels it, and cancelling cancels the
			// request.
			super(activity, null, true, true, true, loadingText);
			name = method;
		}

		@Override
		protected BaseGsonBean doInBackground(String... p) {
			BaseGsonBean data = null;
			try {
				data = call(p);
				// A null reply, such as from an unknown name, becomes a data error. A reply
				// without the success ReturnID becomes its ReturnMsg.
				checkReply(data);
			} catch (Exception e) {
				e.printStackTrace();
				errorStr = getString(R.string.net_exception);
			}
			return data;
		}

		private BaseGsonBean call(String[] p) throws HttpException, IOException {
			// Each case reads fixed positions; for example, getBusiness needs twelve arguments,
			// p[0] to p[11]. Passing fewer throws, which doInBackground catches and reports as a
			// network error.
			switch (name) {
			case "getBusiness":
				return netLib.getBusiness(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9], p[10], p[11]);
			case "getBusinessList":
				return netLib.getBusinessList(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9], p[10]);
			case "getBusinessDetail":
				return netLib.getBusinessDetail(p[0], p[1], p[2], p[3], p[4]);
			case "doBusinessFavorite":
				return netLib.doBusinessFavorite(p[0], p[1]);
			// Praising a shop is the same call as liking it.
			case "addBusinessLike":
			case "businessPraise":
				return netLib.addBusinessLike(p[0], p[1], p[2]);
			case "addBusinessError":
				return netLib.addBusinessError(p[0], p[1], p[2]);
			case "addUserFeed":
				return netLib.addUserFeed(p[0]);
			case "getCityDestrict":
				return netLib.getCityDestrict(p[0]);
			case "geteBusinessFavorite":
				return netLib.geteBusinessFavorite();
			case "getVerificationCode":
				return netLib.getVerificationCode(p[0], p[1]);
			case "UserLogin":
				return netLib.UserLogin(p[0], p[1]);
			case "addBusinessEvaluate":
				return netLib.addBusinessEvaluate(p[0], p[1], p[2], p[3], p[4], p[5]);
			case "modifyUserHead":
				return netLib.modifyUserHead(p[0]);
			case "aboutUs":
				return netLib.aboutUs();
			case "addBussiness":
				return netLib.addBussiness(p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], p[8], p[9], p[10], p[11]);
			}
			// An unknown name gives null, which checkReply turns into a data error.
			return null;
		}

		@Override
		protected void onPostExecute(BaseGsonBean result) {
			super.onPostExecute(result);
			// Set before showResult so overrides can tell the calls apart.
			method = name;
			// Only the failure path ends the pull-to-refresh here. On success that is left to
			// showResult or showListNm.
			if (errorStr != null) {
				if (pullRefreshListView != null) {
					pullRefreshListView.onRefreshComplete();
				}
				showText(errorStr);
			} else if (!showResult(result)) {
				// Reached only with errorStr null, so checkReply saw a non-null reply.
				showListNm(result.contents);
			}
		}
	}
}
