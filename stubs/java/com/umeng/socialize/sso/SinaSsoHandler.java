// Stand-in for the Umeng share SDK's Sina sign-on handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
