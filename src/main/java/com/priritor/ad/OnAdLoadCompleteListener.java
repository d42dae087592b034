/*
 * Called by ADView after a successful ad response, with the item list, which may be empty.
 */
package com.priritor.ad;

import java.util.ArrayList;

public interface OnAdLoadCompleteListener
{
	public void onComplete(ArrayList<ADInfo.ADItem> ads);
}
