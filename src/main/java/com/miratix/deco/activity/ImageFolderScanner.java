/*
 * Background scan of the device's JPEG and PNG images into per-folder entries for PickImgActivity.
 * Each MediaStore row's parent directory is taken once, its files are counted through
 * ImageFileFilter, and the folder is added to the activity's folders while imageCount and the
 * largest folder (maxImageCount, currentDir) are updated. The activity's scannedDirs must be
 * non-null when run() starts; it is nulled at the end, and message 0x0110 tells the activity's
 * handler the scan is complete.
 */
package com.miratix.deco.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.miratix.deco.model.ImageFloder;

import java.io.File;

class ImageFolderScanner implements Runnable {
    final PickImgActivity activity;

    ImageFolderScanner(PickImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver mContentResolver = activity.getContentResolver();
        // 只查询jpeg和png的图片
        Cursor mCursor = mContentResolver.query(mImgUri,
                null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

        Log.e("TAG", mCursor.getCount() + "");
        String firstImage = null;
        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            Log.e("TAG", path);
            // 拿到第一张图片的路径
            if (firstImage == null)
                firstImage = path;
            // 获取该图片的父路径名
            File parentFile = new File(path).getParentFile();
            if (parentFile == null) {
                continue;
            }
            String dirPath = parentFile.getAbsolutePath();
            ImageFloder imageFloder = null;
            // 防止多次扫描同一个文件夹
            if (activity.scannedDirs.contains(dirPath)) {
                continue;
            } else {
                activity.scannedDirs.add(dirPath);
                // 初始化imageFloder
                imageFloder = new ImageFloder();
                imageFloder.setDir(dirPath);
                // The first row seen from a folder sets its first image; since the query sorts by
                // DATE_MODIFIED with no direction, ascending, this is the folder's oldest image by
                // that column.
                imageFloder.setFirstImagePath(path);
            }

            String[] names = parentFile.list(new ImageFileFilter(this));
            // The count comes from the directory listing, not the cursor, so it includes every
            // file ImageFileFilter accepts; a null listing counts as 0.
            int picSize = names != null ? names.length : 0;
            activity.imageCount += picSize;

            imageFloder.setCount(picSize);
            activity.folders.add(imageFloder);

            // Strict > keeps the first folder on ties: folders of 3, 7 and 7 images leave
            // maxImageCount at 7 and currentDir at the first 7-image folder.
            if (picSize > activity.maxImageCount) {
                activity.maxImageCount = picSize;
                activity.currentDir = parentFile;
            }
        }
        mCursor.close();

        // 扫描完成，释放辅助的集合
        activity.scannedDirs = null;
        // 通知Handler扫描图片完成
        activity.handler.sendEmptyMessage(0x0110);

    }
}
