/*
 * Process-wide singleton that holds the launching Activity and its preferences and starts the
 * background version check. getInstance creates it lazily under the class lock, and the
 * constructor attaches a LockCheckHandler to it. activity and preferences stay null until init is
 * called.
 */
package com.miratix.deco.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Manage App Start , Version Check, Launcher Time etc
 * 
 * 
 */
public class AppLauncher {

    private static final int SHORT_DELAY = 200;
    private static final int LONG_DELAY = 400;
    
    private boolean running = true;
    Handler handler;
    Activity activity;
    String url;
    SharedPreferences preferences;
    
    private static AppLauncher instance;

    private AppLauncher() {
            handler = new LockCheckHandler(this);
    }

    public static synchronized AppLauncher getInstance() {
            if (instance == null) {
                    instance = new AppLauncher();
            }
            return instance;
    }

    public void init(Activity activity, SharedPreferences preferences) {
            this.activity = activity;
            this.preferences = preferences;
    }

    public boolean getRunning() {
            return running;
    }

    public void setRunning(boolean b) {
            this.running = b;
    }

    /**
     * Reads the stream to its end in 1024-byte chunks, closes it, and decodes the bytes with the
     * platform default charset. An empty stream gives an empty string; if read throws, the stream
     * is not closed.
     */
    public static String readStream(InputStream is) throws IOException {
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int i = -1;
            while ((i = is.read(buffer)) != -1) {
                    bo.write(buffer, 0, i);
            }
            is.close();
            String response = bo.toString();
            bo.close();
            return response;
    }

    /**
     * 后台自动检测新版本.
     */
    public void start2() {
            // running is cleared before the thread starts, so getRunning returns false from then
            // on unless setRunning(true) is called.
            this.setRunning(false);
            VersionCheckThread thread = new VersionCheckThread(this);
            thread.start();
    }
}
