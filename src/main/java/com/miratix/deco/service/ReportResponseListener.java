/*
 * On any successful reply it deletes the stored IMGEventBean rows up to service.maxId, the id that
 * ReportRunnable recorded when it sent this batch.
 */
package com.miratix.deco.service;

import com.android.volley.Response.Listener;
import com.miratix.deco.event.bean.EventReportDB;
import com.miratix.deco.event.bean.IMGEventBean;

class ReportResponseListener implements Listener<String> {

	final ReportService service;

	ReportResponseListener(ReportService service) {
		this.service = service;
	}

	@Override
	public void onResponse(String response) {
		EventReportDB.delete(IMGEventBean.class,
				service.maxId, service.getApplication());
	}
}
