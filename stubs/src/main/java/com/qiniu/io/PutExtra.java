// Stand-in for the old Qiniu Android upload SDK (com.qiniu.io.PutExtra): extra form fields sent with
// an upload.
package com.qiniu.io;

import java.util.HashMap;

public class PutExtra {
	public HashMap<String, String> params = new HashMap<String, String>();
}
