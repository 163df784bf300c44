/*
 * Reports a text result: onSuccess receives the string, and onError receives the exception
 * together with a string.
 */
package com.miratix.deco.callback;

public interface TextCallback {
    void onSuccess(String result);

    void onError(Exception e, String result);
}
