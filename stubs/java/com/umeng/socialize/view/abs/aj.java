// Stand-in for the Umeng share SDK's unbind listener owner, as ak reads it.
package com.umeng.socialize.view.abs;

class aj {
	aa a;
}
