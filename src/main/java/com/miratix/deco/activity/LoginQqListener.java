/*
 * Handles the result of a QQ login request for LoginActivity. On success, it saves the token from
 * the returned JSON, stores the openid on the activity and starts a user-info request, whose
 * answer goes to the activity's qqUserInfoListener. A non-zero ret only shows the error code, and
 * errors and cancels show long toasts.
 */
package com.miratix.deco.activity;

import android.widget.Toast;

import com.miratix.deco.utils.ToastUtil;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

class  LoginQqListener implements IUiListener {
    final LoginActivity activity;

    LoginQqListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object o) {
        JSONObject response = (JSONObject)o;
        // A missing or mistyped field throws JSONException, which is only printed, so the user
        // sees no message in that case.
        try {
            int ret = response.getInt("ret");
            if(ret!=0) {
                ToastUtil.showMessage(activity,"登录失败，错误代码为:"+response.getInt("ret"));
            }else {
                LoginActivity.saveQqToken(response);
                activity.openId = response.getString("openid");
                UserInfo userInfo = new UserInfo(activity, BaseActivity.tencent.getQQToken());
                // The user info result is delivered to qqUserInfoListener.
                userInfo.getUserInfo(activity.qqUserInfoListener);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {
        Toast.makeText(activity.getApplicationContext(), "onError", Toast.LENGTH_LONG).show();

    }

    @Override
    public void onCancel() {
        Toast.makeText(activity.getApplicationContext(), "onCancel", Toast.LENGTH_LONG).show();

    }
}
