// Stand-in for the Umeng social SDK: the error handed to a listener when a platform call fails.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
