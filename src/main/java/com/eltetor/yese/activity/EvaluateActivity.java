/*
 * Collects a review of a business (rating, per-person spend, text and an optional picture) and
 * submits it. The right button checks both text fields. With no picture it sends
 * "addBusinessEvaluate" at once with an empty image name. Otherwise UploadPic first uploads the
 * file at filePath and sends the review with the file name the server returns. The camera icon
 * offers capture or a gallery pick. onActivityResult decides which file to upload, recompressing
 * pictures over 400 KB into a new cache file, and sets img, filePath and fileCaptureName for the
 * submit path to read.
 */
package com.eltetor.yese.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;

import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.IApplication;
import com.eltetor.yese.R;
import com.eltetor.yese.bean.UploadFileBean;
import com.eltetor.yese.net.BaseRequest;
import com.eltetor.yese.net.ItotemAsyncTask;
import com.eltetor.yese.net.ItotemRequest;
import com.eltetor.yese.utile.PublicUtils;
import com.eltetor.yese.view.MyRatingBarLarge;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class EvaluateActivity extends BaseActivity {

	private EditText	evaluate_text;
	private MyRatingBarLarge rating;
	private EditText	eEvaluateMoney;
	private ImageView	camera;
	/**
	 * Path of the file UploadPic sends; it is set in onActivityResult and compressFile, and set to
	 * null after a failed pick.
	 */
	private String		filePath;
	
	/**
	 * Business ID from the launching Intent's "id" extra, sent as the fourth review argument.
	 */
	private String id;

	protected File fileCapturePath;
	/**
	 * A fresh cache file name is made for each picture result and given to the upload. It is then
	 * replaced by the server's returned file name before the review is sent.
	 */
	protected String fileCaptureName;
	/**
	 * Where the camera app was asked to write, kept from the dialog until the result arrives.
	 */
	protected String captureFilePath;
	protected static final int TAKE_PICTURE = 1;
	private static final int LOCAL_PICTURE = 10;
	/**
	 * Works as a flag: a non-empty value means a picture is ready. In this class it is only ever
	 * tested for emptiness.
	 */
	protected String img=null;


	@Override public void loadXml() {
		setContentView(R.layout.evaluate);
	}

	@Override public void getIntentData(Bundle savedInstanceState) {
		id=getIntent().getStringExtra("id");
	}

	@Override public void init() {
		setTitle("点评");
		setRightBtn("提交");
		rating = (MyRatingBarLarge) findViewById(R.id.values);
		evaluate_text=(EditText) findViewById(R.id.evaluate_text);
		eEvaluateMoney=(EditText) findViewById(R.id.eEvaluateMoney);
		setRightBtn(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			if(PublicUtils.isEmpty(evaluate_text.getText().toString())){
				showText("请输入评论");
				return;
			}
			if(PublicUtils.isEmpty(eEvaluateMoney.getText().toString())){
				showText("请输入人均消费值");
				return;
			}
			
			// Without a picture, an empty string fills the image slot and no upload happens.
			if(TextUtils.isEmpty(img)){
				new NetSycTask(mContext, "addBusinessEvaluate").execute(new String[]{String.valueOf(rating.getRating()),eEvaluateMoney.getText().toString(),evaluate_text.getText().toString(),id,"",application.IMEI});
				return ;
			}
			// With a picture, the review is sent only from UploadPic.onPostExecute, after the
			// upload succeeds.
			new UploadPic(mContext, true).execute(new String[]{});

			}
		});
		evaluate_text = (EditText) findViewById(R.id.evaluate_text);
		evaluate_text.requestFocus();
		camera = (ImageView) findViewById(R.id.evaluate_camera);
	}

	/**
	 * Compares the root view's height with the visible window frame. A gap of over 100 pixels
	 * counts as the keyboard showing: a 1920 px root with an 1100 px visible frame gives 820 and
	 * sets the flag.
	 */
	private void setLayouListener() {
		final View activityRootView = findViewById(R.id.activityRoot);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private boolean keybordShowing;
			public void onGlobalLayout() {
				Rect r = new Rect();
				activityRootView.getWindowVisibleDisplayFrame(r);
				int heightDiff = activityRootView.getRootView().getHeight() 
				- (r.bottom - r.top);
				if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
					keybordShowing=true;
				} else {
					keybordShowing=false;
				}
			}
		});
	}

	@Override public void setData() {
		setCamera();
		setLayouListener();
	}

	private void setCamera() {
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSelectDlg();
			}
		});
	}

	protected void showSelectDlg() {
		AlertDialog.Builder build = new AlertDialog.Builder(mContext);
		build.setTitle("选择路径");
		build.setItems(new String[] { "拍照", "从相册选择", "取消" }, new DialogInterface.OnClickListener() {

			@Override public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				// The directory and name are made for every choice, but only the camera case uses
				// them.
				File capturePath = getDir();
				String captureName = "MEMO" + System.currentTimeMillis() + "MEMO.jpg";
				switch (which) {
				case 0:
					intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					File file = new File(capturePath, captureName);
					captureFilePath = file.getAbsolutePath();
					// EXTRA_OUTPUT asks the camera app to write the full picture to this file.
					// captureFilePath remembers the path, because the result Intent may not carry
					// it.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intent, TAKE_PICTURE);
					break;

				case 1:
					intent = new Intent(Intent.ACTION_PICK, null);
					intent.setType("image/*");
					startActivityForResult(intent, LOCAL_PICTURE);
					break;
				case 2:
					dialog.dismiss();
					break;
				}
			}
		});
		build.create();
		build.show();
	}

	/**
	 * Uses a "yese" folder on external storage when it is mounted, otherwise the app cache
	 * directory, creating either one if it is missing.
	 */
	private File getDir() {
		File dir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "yese");
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else {
			dir = getCacheDir();
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return dir;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FileOutputStream out = null;
		FileInputStream in = null;
		// The cache directory and name are prepared before resultCode is checked, but the file
		// itself is only created on RESULT_OK.
		fileCapturePath = StorageUtils.getCacheDirectory(mContext);
		if (!fileCapturePath.exists())
			fileCapturePath.mkdirs();
		fileCaptureName = "MEMO" + System.currentTimeMillis() + "MEMO.jpg";
		File file = new File(fileCapturePath, fileCaptureName);
		if (resultCode == RESULT_OK) {
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				out = new FileOutputStream(file);
				// img is set before the picture is processed; every failure branch below resets it
				// to null.
				img = UUID.randomUUID().toString();
				filePath = fileCapturePath + "/" + fileCaptureName;
				if (requestCode == TAKE_PICTURE) {
					// When the camera app returns a bitmap in the "data" extra, it is written to
					// the cache file at full JPEG quality, and filePath already points there. The
					// return still runs finally, which closes out.
					if (data != null) {
						Bundle extras = data.getExtras();
						if (extras.containsKey("data")) {
							Bitmap bitmap = (Bitmap) extras.get("data");
							if (bitmap != null) {
								bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
								camera.setImageResource(R.drawable.camera_h);
								return;
							}
						}
					}
					// Otherwise the camera's own file is used. compressFile either leaves filePath
					// on it (small file) or points it at the cache file.
					filePath = captureFilePath;
					if (compressFile(captureFilePath, in, out)) {
						camera.setImageResource(R.drawable.camera_h);
					} else {
						filePath = null;
						img = null;
					}
				} else if (requestCode == LOCAL_PICTURE) {
					// The gallery URI is turned into a file path through MediaStore's DATA column,
					// read from the first row.
					Uri uri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					filePath = cursor.getString(column_index);
					if (compressFile(filePath, in, out)) {
						camera.setImageResource(R.drawable.camera_h);
					} else {
						filePath = null;
						img = null;
					}
				}
			} catch (Exception | OutOfMemoryError e) {
				// A picture that could not be read or copied is not sent.
				img = null;
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * Maps the EXIF orientation to 90, 180 or 270 degrees. Any other value, a missing tag or an
	 * unreadable file gives 0.
	 */
	private int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
    /**
     * Rotates about the bitmap's centre. When createBitmap returns a new bitmap, the old one is
     * recycled; on OutOfMemoryError the unrotated bitmap is returned.
     */
    private Bitmap rotate(Bitmap b, int degrees) {
	    if (degrees != 0 && b != null) {
	        Matrix m = new Matrix();
	        m.setRotate(degrees,
	                (float) b.getWidth() / 2, (float) b.getHeight() / 2);
	        try {
	            Bitmap b2 = Bitmap.createBitmap(
	                    b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	            if (b != b2) {
	                b.recycle();
	                b = b2;
	            }
	        } catch (OutOfMemoryError ex) {
               Log.e("HUN_BO_HUI","旋转图片内存溢出");
	        }
	    }
	    return b;
	}

	/**
	 * A zero-length or missing file returns false. A file of 400 KB or less returns true without
	 * writing to out, so filePath stays on the source file and no EXIF rotation is applied. A
	 * larger file is decoded, rotated and written to out as JPEG, with quality set by the size
	 * ratio. For example, a 1,600 KB file gives per = 409600 / 1638400 = 0.25, so quality is 25,
	 * and filePath moves to the cache file.
	 */
	private boolean compressFile(String file, InputStream in, OutputStream out) throws IOException {
		long fileSize = new File(file).length();
		double maxSize = 400 * 1024;
		if (fileSize == 0)
			return false;
		if (fileSize > maxSize) {
			float per = (float) (maxSize / fileSize);
			in = new FileInputStream(new File(file));
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			bmp=rotate(bmp, readPictureDegree(file));
			PublicUtils.log("文件大于400k：" + per);
			bmp.compress(Bitmap.CompressFormat.JPEG, (int) (per * 100), out);
			bmp.recycle();
			filePath = fileCapturePath + "/" + fileCaptureName;
		}
		return true;
	}
	/**
	 * Any result that reaches here is treated as success; confirming returns RESULT_OK and closes
	 * the screen.
	 */
	@Override public boolean showResult(Object result) {
		showDlg("评论成功！", "确定", 
		        new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(Activity.RESULT_OK);
						finish();
					}
		        },
		        null,null);
		return true;
	}
	
	/**
	 * Uploads filePath to the fileupload action under the name fileCaptureName and the type
	 * "Image", then parses the reply as UploadFileBean. errorStr is set when ReturnID differs from
	 * IApplication.code or when the request throws.
	 */
	public class UploadPic extends ItotemAsyncTask<String, String, UploadFileBean>{

		public UploadPic(Activity context, boolean cancelTask) {
			super(context, null, true, true, cancelTask, "正在上传图片...");
		}

		@Override
		protected UploadFileBean doInBackground(String... params) {
			UploadFileBean resultB = null;
			try {
				// The upload endpoint is the secure base URL with fixed module, controller and action
				// query parameters.
				String new_url = ItotemRequest.base_SUrl + "?m=home&c=index&a=fileupload";
				String responseJson = new BaseRequest().uploadFile(new_url,filePath, null, null, fileCaptureName, "Image");
				resultB = new Gson().fromJson(responseJson, new TypeToken<UploadFileBean>() {
				}.getType());
				if (!IApplication.code.equals(resultB.ReturnID)) {
					errorStr=resultB.ReturnMsg;
				}else {
					errorStr=null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorStr = getResources().getString(R.string.net_exception)+e.toString();
			}
			return resultB;
		}

		@Override protected void onPostExecute(UploadFileBean result) {
			super.onPostExecute(result);
			// On failure the user can retry, which starts a new UploadPic with the same filePath.
			// On success the server's file name replaces fileCaptureName and goes into the review.
			if (errorStr!=null) {
				showDlg(errorStr+",上传失败是否重试？", "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new UploadPic(mContext, true).execute(new String[]{});
					}
				},"取消",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}else {
				fileCaptureName=result.file;
				new NetSycTask(mContext, "addBusinessEvaluate").execute(new String[]{String.valueOf(rating.getRating()),eEvaluateMoney.getText().toString(),evaluate_text.getText().toString(),id,fileCaptureName,application.IMEI});
			}
		}
	}
}
