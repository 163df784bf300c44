/*
 * Shows an install prompt for the file named by the "path" extra, with install, later and cancel
 * each handled by its own listener class.
 */
package com.miratix.deco.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import java.io.File;

public class ShowInstallDialogActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String filePath = getIntent().getStringExtra("path");
		final File file = new File(filePath);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		// A back-key cancel goes to a separate listener from the 暂不安装 button.
		dialogBuilder.setOnCancelListener(new InstallDialogCancelListener(this));
		dialogBuilder.setTitle("安装提醒");
		dialogBuilder.setMessage("已经更新完成是否安装?");
		dialogBuilder.setPositiveButton("立刻安装", new InstallDialogInstallListener(this, file));
		dialogBuilder.setNegativeButton("暂不安装", new InstallDialogOkListener(this));
		dialogBuilder.show();
	}

	
}
