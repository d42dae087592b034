// Stand-in for the Umeng share SDK's UserCenterController: its request listener, as view/abs implements it.
package com.umeng.socialize.view.controller;

public interface UserCenterController {

	interface ASYNCListener {
		/** The request starts. */
		void a();

		/** The request ended with this status. */
		void a(com.umeng.socom.net.o.a status);
	}
}
