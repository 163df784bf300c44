/*
 * Filename filter that decides which files of a folder count as pictures, judged only by the
 * name's ending.
 */
package com.miratix.deco.activity;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Keeps the picture files of a folder: names ending in .jpg, .jpeg or .png.
 */
class ImageFileFilter implements FilenameFilter {

    ImageFileFilter(ImageFolderScanner scanner) {
    }

    ImageFileFilter(PickImgActivity activity) {
    }

    @Override
    public boolean accept(File dir, String filename) {
        // Matching is case-sensitive, so names ending in .JPG or .PNG are not accepted.
        return filename.endsWith(".jpg") || filename.endsWith(".jpeg") || filename.endsWith(".png");
    }
}
