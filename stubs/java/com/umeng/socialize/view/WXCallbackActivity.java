// Stand-in for the Umeng share SDK's WeChat callback activity: a plain Activity (no WeChat here to answer).
package com.umeng.socialize.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
