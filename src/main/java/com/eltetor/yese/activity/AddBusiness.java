/*
 * Form for proposing a business. init wires the fields, the category chooser, the map button and
 * the picture listener. Each picture is previewed, then uploaded, and its server name is added to
 * imgs. The map screen fills the address and coordinates. submit checks the required fields and
 * sends twelve strings through NetSycTask. showResult reports the server's message and closes the
 * form.
 */
package com.eltetor.yese.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltetor.yese.BaseCameraActivity;
import com.eltetor.yese.R;
import com.eltetor.yese.bean.BaseGsonBean;
import com.eltetor.yese.bean.EntertainmentItem;

import java.io.File;
import java.util.List;

/**
 * Lets a user propose a new business: name, phone and address (picked on the map or typed) and
 * one of the six home categories are required; photos are uploaded first and sent by name.
 */
public class AddBusiness extends BaseCameraActivity implements View.OnClickListener {

	/** Apart from BaseCameraActivity's picture codes, which go on to it. */
	private static final int REQUEST_MAP = 2;

	private EditText name, phone, address, summery, project, qq;
	private TextView cata;
	private ImageView addImage;
	/**
	 * cataId stays null until a category is picked; lat and lng stay null until the map returns,
	 * and lat() and lng() then fall back to the app's last fix.
	 */
	private String cataId, lat, lng;
	/**
	 * Empty until the first upload succeeds; it is sent as is when there are no pictures.
	 */
	private String imgs = "";

	@Override
	public void loadXml() {
		setContentView(R.layout.add_bussiness);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {
	}

	@Override
	public void init() {
		setTitle("添加商户");
		setRightBtn("提交");
		setRightBtn(this);
		name = (EditText) findViewById(R.id.add_bussiness_name);
		phone = (EditText) findViewById(R.id.add_bussiness_phone);
		address = (EditText) findViewById(R.id.add_bussiness_address);
		summery = (EditText) findViewById(R.id.add_bussiness_summery);
		project = (EditText) findViewById(R.id.add_bussiness_project);
		qq = (EditText) findViewById(R.id.add_bussiness_qq);
		cata = (TextView) findViewById(R.id.add_bussiness_cata);
		cata.setOnClickListener(this);
		findViewById(R.id.add_bussiness_map).setOnClickListener(this);
		addImage = (ImageView) findViewById(R.id.addImage);
		setCameraView(addImage);
		mListener = new onResult() {
			@Override
			public void onSuccTake(String path) {
				addImage.setImageURI(Uri.fromFile(new File(path)));
				// Upload starts right after the preview; passing true lets Back cancel it.
				new UploadPic(mContext, path, true).execute();
			}

			@Override
			public void onSucc(String uploaded) {
				// Names build a comma list: after "a.jpg" and then "b.jpg", imgs is "a.jpg,b.jpg".
				imgs = imgs.length() == 0 ? uploaded : imgs + "," + uploaded;
			}
		};
	}

	@Override
	public void setData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_bussiness_cata:
			chooseCata();
			break;
		case R.id.add_bussiness_map:
			Intent intent = new Intent(mContext, GetAdressMapActivity.class);
			// The map opens at the point already chosen, or at the last fix when none was chosen.
			intent.putExtra("lat", lat());
			intent.putExtra("lng", lng());
			startActivityForResult(intent, REQUEST_MAP);
			break;
		case R.id.btnRight:
			submit();
			break;
		default:
			break;
		}
	}

	private void chooseCata() {
		final List<EntertainmentItem> list = application.cataList;
		// A null or empty category list on the application shows a message and opens no dialog.
		if (list == null || list.isEmpty()) {
			showText("暂无商户类别");
			return;
		}
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).geteCategoryName();
		}
		new AlertDialog.Builder(mContext).setTitle("选择类别")
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes names, and names was filled in list order, so it picks the
						// same item from list.
						cataId = list.get(which).geteCategoryID();
						cata.setText(list.get(which).geteCategoryName());
					}
				}).show();
	}

	private void submit() {
		// Trimmed, so input made only of spaces counts as empty.
		String n = text(name), p = text(phone), a = text(address);
		if (n.length() == 0) {
			showText("请输入商户名称");
		} else if (p.length() == 0) {
			showText("请输入商户电话");
		} else if (a.length() == 0) {
			showText("请输入商户地址");
		} else if (cataId == null) {
			showText("请选择商户类别");
		} else {
			// NetSycTask passes these to addBussiness in position order: name, phone, city code,
			// address, category id, then lng before lat, device id, summary, project, qq and
			// picture names.
			new NetSycTask(mContext, "addBussiness").execute(n, p, spUtile.getCurCityCode(), a,
					cataId, lng(), lat(), application.IMEI,
					text(summery), text(project), text(qq), imgs);
		}
	}

	private static String text(TextView v) {
		return v.getText().toString().trim();
	}

	private String lat() {
		// With no map pick and no fix, application.lat is 0, so this returns "0.0".
		return lat != null ? lat : String.valueOf(application.lat);
	}

	private String lng() {
		return lng != null ? lng : String.valueOf(application.lng);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Picture codes go on to BaseCameraActivity; a cancelled map or missing data leaves the
		// address and coordinates as they were.
		if (requestCode != REQUEST_MAP) {
			super.onActivityResult(requestCode, resultCode, data);
		} else if (resultCode == RESULT_OK && data != null) {
			address.setText(data.getStringExtra("address"));
			lat = data.getStringExtra("lat");
			lng = data.getStringExtra("lng");
		}
	}

	@Override
	public boolean showResult(Object result) {
		// Runs only for a successful reply; returning true keeps showListNm from running, and
		// finish closes the form.
		showText(((BaseGsonBean) result).ReturnMsg);
		finish();
		return true;
	}
}
