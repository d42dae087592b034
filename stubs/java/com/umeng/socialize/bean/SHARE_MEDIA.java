// Stand-in for the Umeng share SDK's SHARE_MEDIA: the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	RENREN, DOUBAN, FACEBOOK, GENERIC, GOOGLEPLUS, INSTAGRAM, LAIWANG, LAIWANG_DYNAMIC, QQ, QZONE, TWITTER, YIXIN, YIXIN_CIRCLE
}
