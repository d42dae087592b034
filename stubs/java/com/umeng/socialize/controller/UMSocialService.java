// Stand-in for the Umeng share SDK's UMSocialService: openShare opens Android's share chooser with the share text.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * openShare ignores the share image, the sign-on handlers, the removed platforms and forceLogin,
 * and Config keeps no WeChat handler it returns, unlike Umeng, whose share panel uses all of
 * these.
 */
public class UMSocialService {
	String shareContent;
	UMImage shareMedia;
	private final Config config = new Config();

	UMSocialService() {
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	public Config getConfig() {
		return config;
	}

	/** Starts the chooser of an ACTION_SEND text/plain holding the share content (and the mail subject). */
	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		if (config.mailSubject != null)
			send.putExtra(Intent.EXTRA_SUBJECT, config.mailSubject);
		activity.startActivity(Intent.createChooser(send, null));
	}

	/** The share settings. */
	public static class Config {
		String mailSubject;
		final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();
		final List<SHARE_MEDIA> removed = new ArrayList<SHARE_MEDIA>();

		public void setMailSubject(String subject) {
			mailSubject = subject;
		}

		public void setSsoHandler(UMSsoHandler handler) {
			ssoHandlers.add(handler);
		}

		public void removePlatform(SHARE_MEDIA... platforms) {
			removed.addAll(Arrays.asList(platforms));
		}

		public UMWXHandler supportWXPlatform(Context context, String appId, String url) {
			return new UMWXHandler(appId, url);
		}

		public UMWXHandler supportWXCirclePlatform(Context context, String appId, String url) {
			return new UMWXHandler(appId, url);
		}
	}
}
