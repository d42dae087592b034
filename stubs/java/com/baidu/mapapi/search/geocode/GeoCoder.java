// Stand-in for the Baidu search SDK's GeoCoder: answers a reverse lookup, on the main looper, with the point's coordinates as its address.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** No answer reaches the listener after this. */
	public void destroy() {
		listener = null;
	}

	/** The answer's address is "lat,lng" rounded to 5 places; no point given: a null answer. */
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng p = option == null ? null : option.location;
		final ReverseGeoCodeResult r = p == null ? null : new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
				String.format(Locale.US, "%.5f,%.5f", p.latitude, p.longitude));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(r);
			}
		});
		return true;
	}
}
