// Stand-in for the Umeng share SDK's bind listener owner, as ae reads it.
package com.umeng.socialize.view.abs;

class ad {
	aa a;
}
