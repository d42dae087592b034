/*
 * Handles the result of an asynchronous call made for one platform through the listener's two
 * callbacks. The no-argument callback shows the view at outer.a.a. The result callback hides that
 * view again, clears the switch's flag, and then takes one of two paths depending on the result.
 */
package com.umeng.socialize.view.abs;

import android.view.View;

import com.umeng.socialize.bean.SnsPlatform;
import com.umeng.socialize.view.controller.UserCenterController;
import com.umeng.socialize.view.wigets.SwitchImageView;

class ae implements UserCenterController.ASYNCListener {
	final /* synthetic */ ad outer;

	private final SwitchImageView switchView;

	private final SnsPlatform     platform;

    	ae(ad outer,SwitchImageView switchView, SnsPlatform platform) {
            this.outer = outer;
            this.switchView = switchView;
            this.platform = platform;
        }

        @Override
        public void a() {
            this.outer.a.a.setVisibility(View.VISIBLE);
        }

        @Override
        public void a(com.umeng.socom.net.o.a e) {
            this.outer.a.a.setVisibility(View.GONE);
            this.switchView.a = false;
            // Only SUCCESS sets the platform's row icon to mIcon and calls outer.a.a(); any other
            // result passes the switch to outer.a.a with false.
            if (e == com.umeng.socom.net.o.a.SUCCESS) {
                ((aa.a) this.outer.a.s.get(this.platform)).c.setImageResource(this.platform.mIcon);
                this.outer.a.a();

            } else {
            	outer.a.a(this.switchView, false);
            }
        }
    }
