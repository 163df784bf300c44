// Stand-in for the old Qiniu Android upload SDK (com.qiniu.io.PutExtra): extra form fields of an
// upload (the app sets none).
package com.qiniu.io;

import java.util.HashMap;

public class PutExtra {
	public HashMap<String, String> params;
}
