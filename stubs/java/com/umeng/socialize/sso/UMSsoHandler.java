// Stand-in for the Umeng share SDK's single sign-on handler base type.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
}
