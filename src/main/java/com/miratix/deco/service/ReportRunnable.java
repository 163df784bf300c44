/*
 * The body of the report loop loads the pending IMGEventBean rows and sends them when a batch
 * exists and the network state is not UNUSE. It then reposts itself on the service's static
 * handler after 300000 ms.
 */
package com.miratix.deco.service;

import com.miratix.deco.event.bean.EventReportDB;
import com.miratix.deco.event.bean.IMGEventBean;
import com.miratix.deco.utils.NetUtils;

import java.util.Map;

class ReportRunnable implements Runnable {
	final ReportService service;

	ReportRunnable(ReportService service) {
		this.service = service;
	}

	@Override
	public void run() {
		Map<String, String> pending = EventReportDB.findAll(IMGEventBean.class,
				service.getApplication());
		System.out.println("report--->Run");
		NetUtils.ENetState state = NetUtils.getNetState(service.getApplicationContext());
		if (pending != null && state != NetUtils.ENetState.UNUSE) {
			// maxId is stored before sending so the response listener knows how far to delete.
			service.maxId = pending.get("maxid");
			service.sendReport(pending.get("jsonString"),
					service.responseListener);
		}
		// This runs whether or not anything was sent, so the loop goes on until the handler's
		// callbacks are removed.
		service.handler.postDelayed(this, 300000);// 5分钟
	}

}
