// Stand-in for the Tencent QQ SDK: the error handed to IUiListener.onError.
package com.tencent.tauth;

/**
 * Carries no error code, message or detail, unlike the SDK's UiError.
 */
public class UiError {
}
