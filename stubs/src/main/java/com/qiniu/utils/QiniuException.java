// Stand-in for the old Qiniu Android upload SDK (com.qiniu.utils.QiniuException): an upload failure
// with the reply text.
package com.qiniu.utils;

public class QiniuException extends Exception {
	public QiniuException(String reason, Throwable cause) {
		super(reason, cause);
	}
}
