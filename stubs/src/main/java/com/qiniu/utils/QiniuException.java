// Stand-in for the old Qiniu Android upload SDK (com.qiniu.utils.QiniuException): an upload failure
// with the HTTP status (or -1 when no reply came) and the reply text.
package com.qiniu.utils;

public class QiniuException extends Exception {
	public final int code;

	public QiniuException(int code, String reason, Throwable cause) {
		super(reason, cause);
		this.code = code;
	}
}
