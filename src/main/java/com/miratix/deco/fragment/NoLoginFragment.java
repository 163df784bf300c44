/*
 * Shows a login prompt whose button sends the user to the login screen; the network callbacks do
 * nothing, and resume and pause only report the analytics page.
 */
package com.miratix.deco.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.miratix.deco.R;
import com.miratix.deco.activity.LoginActivity;
import com.umeng.analytics.MobclickAgent;

/**登录提示页面**/
public class NoLoginFragment extends BaseFragment{
	
	private ImageView messageView;
	private Button loginButton;

	@Override
	public void onResponse(String resultData) {
		handleMessage(resultData);
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_nologin, container, false);
		loginButton = (Button) view.findViewById(R.id.btn_to_login);
		messageView = (ImageView) view.findViewById(R.id.tv_show_messgae);
		loginButton.setOnClickListener(new LoginClickListener());
		return view;
	}
	
	class LoginClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// The notlogin extra is set to yes; the activity is started through the host activity
			// with request code 9999, so the result reaches the activity's onActivityResult, not
			// this fragment's.
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("notlogin", "yes");
			getActivity().startActivityForResult(intent, 9999);
		}
	}
	
	@Override
	public void onErrorResponse(VolleyError error){
	}
	public void handleMessage(String msg)
	{
		
	}
	@Override
	public void onResume(){
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("MainScreen");
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
