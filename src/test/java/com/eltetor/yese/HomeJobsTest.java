package com.eltetor.yese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.eltetor.yese.activity.HomeActivity;
import com.eltetor.yese.activity.StartPageActivity;
import com.eltetor.yese.bean.EntertainmentItem;
import com.priritor.ad.ADView;

import org.junit.Test;

public class HomeJobsTest extends AppTestCase {

	/** J1: the splash shows the Loading ad, then opens the home screen with six categories. */
	@Test
	public void j01SplashOpensHome() {
		StartPageActivity splash = start(StartPageActivity.class);
		ADView splashAd = splash.findViewById(R.id.business_list_adview);
		waitUntil(() -> splashAd.getVisibility() == View.VISIBLE);
		System.out.println("splash: ad " + splashAd.resultData.body.get(0).image);
		waitUntil(splash::isFinishing);
		Intent next = nextStarted(splash);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

		HomeActivity home = start(HomeActivity.class, next);
		GridView grid = home.findViewById(R.id.index_gridview);
		assertEquals(6, grid.getAdapter().getCount());
		StringBuilder shown = new StringBuilder("home: city " + ((TextView) home.findViewById(R.id.index_city_text)).getText());
		for (int i = 0; i < 6; i++) {
			shown.append(", ").append(((EntertainmentItem) grid.getAdapter().getItem(i)).geteCategoryName());
		}
		ADView homeAd = home.findViewById(R.id.business_list_adview);
		waitUntil(() -> homeAd.getVisibility() == View.VISIBLE);
		System.out.println(shown + "; ad " + homeAd.adImages.size() + " pictures");
		assertTrue(homeAd.adImages.size() > 0);
	}
}
