/*
 * Lets a screen's image view take a picture or pick one from the gallery, and then upload it.
 * setCameraView opens a three-item menu and creates captureFile, which the menu and
 * onActivityResult share. The camera writes into that file, and a picked picture is copied into
 * it. Then mListener.onSuccTake gets its path and usually starts UploadPic. UploadPic posts the
 * file, keeps the server's name in fileCaptureName and hands it to onSucc. mListener must be set
 * before a result comes back, or the result is dropped.
 */
package com.eltetor.yese;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.eltetor.yese.bean.UploadFileBean;
import com.eltetor.yese.net.BaseRequest;
import com.eltetor.yese.net.ItotemAsyncTask;
import com.eltetor.yese.net.ItotemRequest;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A screen whose image view takes a picture or picks one; mListener gets the local file, and
 * UploadPic sends it to the server.
 */
public abstract class BaseCameraActivity extends BaseActivity {
	/**
	 * Request codes for the two picture sources; a subclass must pick other codes for its own
	 * requests.
	 */
	protected static final int TAKE_PICTURE = 1;
	protected static final int LOCAL_PICTURE = 10;
	protected onResult mListener;
	/** the uploaded picture's name on the server */
	protected String fileCaptureName;
	private File captureFile;

	public interface onResult {
		void onSuccTake(String path);

		void onSucc(String uploaded);
	}

	public void setCameraView(ImageView view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext).setItems(new String[] { "拍照", "从相册选择", "取消" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Made for either choice, so both paths end with the picture in
								// this file; the millisecond stamp keeps each name distinct.
								captureFile = new File(getCacheDir(), "MEMO" + System.currentTimeMillis() + "MEMO.jpg");
								if (which == 0) {
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// EXTRA_OUTPUT makes the camera app write the full picture
									// into captureFile instead of returning it in the result.
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
									startActivityForResult(intent, TAKE_PICTURE);
								} else if (which == 1) {
									Intent intent = new Intent(Intent.ACTION_PICK, null);
									intent.setType("image/*");
									startActivityForResult(intent, LOCAL_PICTURE);
								}
							}
						}).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a missing listener ends here with no callback.
		if (resultCode != RESULT_OK || mListener == null) {
			return;
		}
		if (requestCode == LOCAL_PICTURE) {
			// The picked picture is copied, so the upload reads a plain file.
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(captureFile);
				BaseRequest.copy(in, out);
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				showText("图片读取失败");
				return;
			}
		} else if (requestCode != TAKE_PICTURE) {
			return;
		}
		// Both picture paths arrive here with captureFile holding the picture.
		mListener.onSuccTake(captureFile.getAbsolutePath());
	}

	public class UploadPic extends ItotemAsyncTask<String, String, UploadFileBean> {
		private String path;

		public UploadPic(Activity activity, String path, boolean cancelable) {
			// Always shows the dialog with a fixed upload message; cancelling the dialog cancels
			// the upload, and cancelable decides whether Back may do so.
			super(activity, null, true, true, cancelable, "正在上传图片...");
			this.path = path;
		}

		@Override
		protected UploadFileBean doInBackground(String... params) {
			UploadFileBean data = null;
			try {
				// Sends the file as the part named "Image" under its own file name; the null
				// content type makes it a JPEG part.
				String json = new BaseRequest().uploadFile(ItotemRequest.base_SUrl + "?m=home&c=index&a=fileupload",
						path, null, null, new File(path).getName(), "Image");
				data = new Gson().fromJson(json, UploadFileBean.class);
				// checkReply sets errorStr for a null reply or a non-success ReturnID, and
				// onPostExecute branches on that.
				checkReply(data);
			} catch (Exception e) {
				e.printStackTrace();
				errorStr = getString(R.string.net_exception);
			}
			return data;
		}

		@Override
		protected void onPostExecute(UploadFileBean result) {
			super.onPostExecute(result);
			if (errorStr != null) {
				showText(errorStr);
			} else {
				// errorStr is null here only when the reply parsed and carried the success code.
				fileCaptureName = result.file;
				mListener.onSucc(result.file);
			}
		}
	}
}
