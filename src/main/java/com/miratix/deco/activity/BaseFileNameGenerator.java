package com.miratix.deco.activity;

import java.io.File;

class BaseFileNameGenerator implements com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator {
    final BaseActivity host;

    BaseFileNameGenerator(BaseActivity host) {
        this.host = host;
    }

    @Override
    public String generate(String imageUri) {
        // With no separator, lastIndexOf returns -1 and the whole URI is kept.
        return imageUri.substring(imageUri.lastIndexOf(File.separator) + 1, imageUri.length());
    }
}
