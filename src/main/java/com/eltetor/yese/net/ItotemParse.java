/*
 * Holds a Context given at construction and nothing more.
 */
package com.eltetor.yese.net;

import android.content.Context;

public class ItotemParse {
    protected Context mContext;

    public ItotemParse(Context mContext) {
        this.mContext = mContext;

    }
}
