// Stand-in for the Umeng common SDK's request status holder, as view/abs reads it.
package com.umeng.socom.net;

public class o {

	public enum a {
		SUCCESS
	}
}
