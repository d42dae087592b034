/*
 * Shows a business's summary: image, star rating, spend, phone, address, distance, project text
 * and introduction. It reads them from the detail object held on the application rather than from
 * intent extras. init binds the views once and onResume copies the fields in, so each return to
 * the screen shows whatever detail is stored at that time.
 */
package com.eltetor.yese.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetor.yese.BaseActivity;
import com.eltetor.yese.R;
import com.eltetor.yese.bean.BusinessDetail;
import com.eltetor.yese.view.MarkStar;

/**
 * 商家详情简介页
 */
public class BusinessSumeryActivity extends BaseActivity {


    private ImageView img;
    private MarkStar star;
    private TextView xiaoFei;
    private TextView phone;
    private TextView address;
    private TextView distance;
    private TextView xiangMu;
    private TextView introduce;
    private TextView evaluateNum;


    private ListView listView;

    @Override
    public void loadXml() {
        setContentView(R.layout.business_detail_summery);
    }

    @Override
    public void getIntentData(Bundle savedInstanceState) {

    }

    @Override
    public void init() {
        img = (ImageView) findViewById(R.id.business_detail_summery_img);
        star = (MarkStar) findViewById(R.id.business_detail_summery_mark_star);
        xiaoFei = (TextView) findViewById(R.id.business_detail_summery_mark_text);
        phone = (TextView) findViewById(R.id.business_detail_summery_phone);
        address = (TextView) findViewById(R.id.business_detail_summery_address);
        xiangMu = (TextView) findViewById(R.id.business_detail_summery_xiangmu);
        introduce = (TextView) findViewById(R.id.business_detail_jianjie);
        evaluateNum = (TextView) findViewById(R.id.business_detail_pingjia_num);
        listView = (ListView) findViewById(R.id.business_detail_pingjia_list);
        distance = (TextView) findViewById(R.id.business_detail_summery_distance);

    }

    @Override
    public void setData() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        // With no stored detail, every view keeps its layout default.
        if (application.businessDetail != null) {
            // Short alias for the shared detail; the lines below mix it with the full
            // application.businessDetail path, which refers to the same object.
            BusinessDetail b = application.businessDetail;
            //显示图片
            imageLoader.displayImage(application.businessDetail.eBusinessImg, img,
                    options);
            //星级
            star.setMarks(application.businessDetail.eBusinessStar);
            //消费多少
            xiaoFei.setText(application.businessDetail.eBusinessMoneyLow);
            //电话
            phone.setText(application.businessDetail.eBusinessPhone);
            //地址
            address.setText(b.eBusinessAddress);
            //距离
            distance.setText(b.eBusinessDistance);
            //消费项目
            xiangMu.setText(b.eEvaluateContent);
            //简介
            introduce.setText(b.eBusinessInfo);
        }
    }

}
