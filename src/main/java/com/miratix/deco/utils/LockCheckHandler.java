/*
 * Runs on AppLauncher's thread when VersionCheckThread reports back, and decides whether to start
 * LockActivity. The decision uses the preferences applock, inputnewpwd, openlocktime and checkpwd.
 */
package com.miratix.deco.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.miratix.deco.activity.LockActivity;

class LockCheckHandler extends Handler {
    final AppLauncher owner;

    LockCheckHandler(AppLauncher owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.setRunning(true);
        boolean applock = owner.preferences.getBoolean("applock", true);
        boolean inputnewpwd = owner.preferences.getBoolean("inputnewpwd", false);
        long openlocktime = owner.preferences.getLong("openlocktime", 0L);

        switch (msg.what) {
            case 200:
                // A what of 200 means owner.url holds the fetched response. If it differs from the
                // stored checkpwd, the new value is saved, inputnewpwd is cleared and the lock
                // screen opens at once; if it matches, control falls through to default.
                if (!owner.url.equals(owner.preferences.getString("checkpwd", ""))) {
                    owner.preferences.edit().putString("checkpwd", owner.url)
                            .putBoolean("inputnewpwd", false).commit();
                    this.owner.activity.startActivity(new Intent(this.owner.activity, LockActivity.class));
                    break;
                }
            default:
                // Locking is skipped only when applock is off and inputnewpwd is set; with the
                // defaults (true, false), it proceeds.
                if (!applock && inputnewpwd) {
                    break;
                }

                // More than 60 s after openlocktime, the lock opens. Otherwise the timestamp is
                // refreshed, so each check within the minute moves the window forward; the default
                // of 0 locks on the first check.
                if (System.currentTimeMillis() - openlocktime > 60 * 1000) {
                    this.owner.activity.startActivity(new Intent(this.owner.activity, LockActivity.class));
                } else {
                    owner.preferences.edit().putLong("openlocktime", System.currentTimeMillis()).commit();
                }
        }
    }
}
