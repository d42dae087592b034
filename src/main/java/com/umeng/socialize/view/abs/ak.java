/*
 * Handles the result of an asynchronous call for one platform. On SUCCESS it sets the platform's
 * row icon to mGrayIcon. Otherwise it passes the row's a member to outer.a.a with true.
 */
package com.umeng.socialize.view.abs;

import com.umeng.socialize.bean.SnsPlatform;
import com.umeng.socialize.view.controller.UserCenterController;

class ak implements UserCenterController.ASYNCListener {
	final /* synthetic */ aj outer;

	private final SnsPlatform     platform;

        ak(aj outer, SnsPlatform platform) {
            this.outer = outer;
            this.platform = platform;
        }
        @Override
        public void a() {
        }

        @Override
        public void a(com.umeng.socom.net.o.a e) {

        	aa.a item = (aa.a) this.outer.a.s.get(this.platform);
        	// Nothing happens when the platform has no entry in the map.
        	if(item != null) {
                if (e == com.umeng.socom.net.o.a.SUCCESS) {
                	item.c.setImageResource(this.platform.mGrayIcon);

                } else {
                	this.outer.a.a(item.a, true);
                }
            }
        }
    }
