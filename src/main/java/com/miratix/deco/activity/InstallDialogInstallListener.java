/*
 * Dialog button handler that opens the given apk file with the package installer intent, then
 * finishes the activity that showed the prompt.
 */
package com.miratix.deco.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * "立刻安装": hands the downloaded apk to the system installer, then closes the prompt.
 */
class InstallDialogInstallListener implements DialogInterface.OnClickListener {

    final Activity activity;
    final File file;

    InstallDialogInstallListener(Activity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file URI with the apk MIME type makes the system installer handle the view request.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        activity.startActivity(intent);
        // The activity finishes right after the hand-off, so going back from the installer does
        // not return to it.
        activity.finish();
    }
}
