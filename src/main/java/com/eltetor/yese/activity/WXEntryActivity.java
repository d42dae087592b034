/*
 * Inherits all behavior from WXCallbackActivity in the umeng socialize library and adds none.
 */
package com.eltetor.yese.activity;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
