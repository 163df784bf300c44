/*
 * Static helpers for a shared loading dialog, fixed-text prompts for no network, exit and login,
 * and short or long toasts. showDialog and the toast wrappers do nothing when context is null or
 * ENABLED is false. showNetworkErrorToast checks only context.
 */
package com.miratix.deco.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.miratix.deco.R;

/**
 * <p>UI相关工具类。</p>
 *
 */
public class UiUtils {
	private static final boolean ENABLED = true;
	/**
	 * Holds only the dialog from the latest showLoading call, which is the one dismissLoading
	 * closes.
	 */
	private static AlertDialog loadingDialog;
	 /** startActivityForResult 的返回码，跳转到登陆界面*/  
    public static final int REQUEST_CODE_LOGIN=5566;
	public static void showLoading(Context context) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog_on_loading, null);
		builder.setView(view);
		loadingDialog = builder.create();
		loadingDialog.show();
	}

	/**
	 * Does nothing when showLoading was never called or the dialog is already hidden.
	 */
	public static void dismissLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()){
				loadingDialog.dismiss();
			} 
		}
	}
	/**
	 * show no network dialog
	 * 
	 * @param context
	 */
	public static void showNoNetworkDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setIcon(R.drawable.ic_launcher3)
				.setTitle(R.string.app_name)
				.setMessage("当前无网络")
				.setPositiveButton("设置", new SettingsClickListener(context))
				.setNegativeButton("知道了", null).show();
	}
	
	/**
	 * 显示退出程序的对话框
	 * @param context 应用程序的上下文
	 * @return void
	 */
	public static void showExitDialog(final Context context){
		new AlertDialog.Builder(context)
		.setIcon(R.drawable.ic_launcher3)
		.setTitle(R.string.app_name)
		.setMessage("是否退出应用")
		.setPositiveButton("确定", new ExitClickListener())
		.setNegativeButton("取消",null)
		.show();
	}
	/**
	 * 显示登陆对话框
	 * @param fragment fragment
	 * @return void
	 */
	public static void showLoginDialog(final Fragment fragment){
		//创建了一个对话框
		AlertDialog.Builder builder=new AlertDialog.Builder(fragment.getActivity());
		builder.setTitle("提示");
		builder.setMessage("您没有登录,或者登录超时,请重新登录一下吧!");
		builder.setPositiveButton("确定", new LoginClickListener(fragment));
		// The back key and touches outside do not close this dialog, so the only way out is the
		// button that opens LoginActivity.
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * show dialog
	 * 
	 * @param context
	 * @param message
	 */
	public static void showDialog(Context context, String message) {
		// ENABLED is a constant true, so this guard never returns. Setting it false silences
		// showDialog and every toast helper except showNetworkErrorToast.
		if (!ENABLED) {
			return;
		}
		if (context != null) {
			new AlertDialog.Builder(context)
					.setIcon(R.drawable.ic_launcher3)
					.setTitle(R.string.app_name)
					.setMessage(message)
					.setNegativeButton(context.getString(R.string.is_positive),
							null).show();
		}
	}

	public static void showToast(Context context, String message) {
		if (!ENABLED) {
			return;
		}
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToastById(Context context, int id) {
		if (!ENABLED) {
			return;
		}
		if (context != null) {
			Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showLongToast(Context context, String message) {
		if (!ENABLED) {
			return;
		}
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}

	public static void showShortToast(Context context, String message) {
		if (!ENABLED) {
			return;
		}
		if (context != null) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showShortToastById(Context context, int id) {
		if (!ENABLED) {
			return;
		}
		if (context != null) {
			Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
		}
	}
	
	 /**
	  * Codes 3000 to 3004 each show a short toast, with 3001 using the common_msg_neterror
	  * resource. Any other code, or a null context, shows nothing, and this method does not check
	  * ENABLED.
	  */
	 public static void showNetworkErrorToast(int errorCode, Context context) {	
		 if (context != null) {	
			 switch (errorCode) {	
			 case 3000://其他所有异常
				 Toast.makeText(context, "网络异常,请稍后再试~", Toast.LENGTH_SHORT).show();	
				 break;	
			 case 3001://无网络
				 Toast.makeText(	
						 context,	
						 context.getResources().getString(	
								 R.string.common_msg_neterror),	
								 Toast.LENGTH_SHORT).show();	
				 break;	
				
			 case 3002://超时异常
				 Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT)	
				 .show();	
				 break;	
			 
			 case 3003://服务器异常
				 Toast.makeText(context, "服务器异常", Toast.LENGTH_SHORT).show();	
				 break;	
				
			 case 3004://url异常
				 Toast.makeText(context, "url地址错误,请更新到最新版本!", Toast.LENGTH_SHORT).show();	
				 break;	
			 default:	
				 break;	
			 }	
				
		 }	
	 }
}
