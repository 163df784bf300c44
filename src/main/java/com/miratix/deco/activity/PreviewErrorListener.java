/*
 * Maps a Volley error on the preview screen to the app's network error code and shows the matching
 * toast, using the application context for both steps.
 */
package com.miratix.deco.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.miratix.deco.net.NetErrorMapper;
import com.miratix.deco.utils.UiUtils;

class PreviewErrorListener implements Response.ErrorListener {

	final ClassicsCasePreviewActivity activity;
	PreviewErrorListener(ClassicsCasePreviewActivity activity){
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		int errorCode = NetErrorMapper.getErrorCode(error,activity.appContext);
		UiUtils.showNetworkErrorToast(errorCode,activity.appContext);
	}

}
