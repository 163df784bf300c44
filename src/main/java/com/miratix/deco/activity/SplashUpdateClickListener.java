/*
 * Update-button handler that starts DownloadFileService with the update URL and checksum, then
 * leaves the splash screen without waiting for the download.
 */
package com.miratix.deco.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.miratix.deco.service.DownloadFileService;

class SplashUpdateClickListener implements DialogInterface.OnClickListener {
    final SplashActivity host;

    SplashUpdateClickListener(SplashActivity host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //使用后台Service下载
        Intent intent = new Intent(host, DownloadFileService.class);
        intent.putExtra("url", host.updateUrl);
        // updateNote holds the ver_md5 value that VersionCheckThread read, passed here as the md5
        // extra.
        intent.putExtra("md5", host.updateNote);
        host.startService(intent);
        host.goHome();
    }
}
