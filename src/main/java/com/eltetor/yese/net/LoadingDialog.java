package com.eltetor.yese.net;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner dialog shown while a request runs.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	public void setLoadingMessage(String message) {
		// Sets the text shown next to the spinner.
		setMessage(message);
	}
}
