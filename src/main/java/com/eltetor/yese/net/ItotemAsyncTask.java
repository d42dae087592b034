package com.eltetor.yese.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.eltetor.yese.IApplication;
import com.eltetor.yese.R;
import com.eltetor.yese.bean.BaseGsonBean;

/**
 * A request off the UI thread with a loading dialog around it. errorStr, set by doInBackground,
 * stays null on success.
 */
public abstract class ItotemAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
	protected Activity activity;
	protected ItotemNetLib netLib;
	protected String errorStr;
	/**
	 * True from onPreExecute until the task finishes or is cancelled.
	 */
	public boolean isRquesting;
	private LoadingDialog dialog;

	public ItotemAsyncTask(Activity activity) {
		// Shows the dialog by default.
		this(activity, true);
	}

	public ItotemAsyncTask(Activity activity, boolean showDialog) {
		// A new dialog with no message; Back cancels it, and that cancels the request.
		this(activity, null, showDialog, true, true, null);
	}

	/**
	 * @param dialog the dialog to show, or null for a new one
	 * @param cancelTask whether cancelling the dialog cancels the request
	 * @param cancelable whether Back cancels the dialog
	 * @param text the dialog's message, or null
	 */
	public ItotemAsyncTask(Activity activity, LoadingDialog dialog, boolean showDialog, boolean cancelTask,
			boolean cancelable, String text) {
		this.activity = activity;
		netLib = ItotemNetLib.getInstance(activity.getApplicationContext());
		if (showDialog) {
			this.dialog = dialog != null ? dialog : new LoadingDialog(activity);
			this.dialog.setCancelable(cancelable);
			if (text != null) {
				this.dialog.setLoadingMessage(text);
			}
			if (cancelTask) {
				this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						// After cancelling, AsyncTask runs onCancelled instead of onPostExecute,
						// and onCancelled still dismisses the dialog.
						cancel(true);
					}
				});
			}
		}
	}

	/**
	 * Sets errorStr for a missing reply or one whose ReturnID is not the success code.
	 */
	protected void checkReply(BaseGsonBean reply) {
		if (reply == null) {
			errorStr = activity.getString(R.string.data_exception);
		} else if (!IApplication.code.equals(reply.ReturnID)) {
			errorStr = reply.ReturnMsg;
		}
	}

	@Override
	protected void onPreExecute() {
		isRquesting = true;
		// The dialog is not shown once the activity is finishing.
		if (dialog != null && !activity.isFinishing()) {
			dialog.show();
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		end();
	}

	@Override
	protected void onCancelled() {
		end();
	}

	private void end() {
		isRquesting = false;
		// Only a dialog that is showing gets dismissed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
