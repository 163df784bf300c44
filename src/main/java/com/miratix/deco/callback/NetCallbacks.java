package com.miratix.deco.callback;

import android.view.View;

import com.android.volley.VolleyError;
import com.qiniu.utils.QiniuException;

import org.json.JSONObject;

/**
 * Container class for common callback interfaces.
 */
public class NetCallbacks {
    public static final int STATE_NONE = 0;
    public static final int STATE_ACTIVE = 1;

    /**
     * Generic callback interface for single texts.
     */
    public interface StringCallback {
        void onResult(String result);
    }

    /**
     * Callback interface for a single integer value.
     */
    public interface ChoiceCallback {
        void onChoice(int index);
    }

    /**
     * Callback interface for simple actions.
     */
    public interface ActionCallback {
        void onDone();
    }

    /**
     * Callback interface for a pair of integer values.
     */
    public interface TwoIntCallback {
        /**
         * In the favour click listeners, the first value is the list position. The second is 0 in
         * writeable mode or the item's favor status in read-only mode.
         */
        void onPairSelected(int position, int status);
    }

    /**
     * Callback interface for a position.
     */
    public interface PositionCallback {
        void onPositionChanged(int position);
    }

    /**
     * Callback interface for an action on a view, with two strings and a position.
     */
    public interface ViewActionCallback {
        /**
         * ItemClickListener passes the clicked view, the designer avatar URL, the user avatar URL
         * and the list position, in that order.
         */
        void onItemAction(View v, String str, String str2, int pos);
    }

    /**
     * Callback interface with three parameterless notifications.
     */
    public interface StatusCallback {
        void onCancel();
        void onPrepare();
        void onFinish();
    }

    /**
     * Callback interface for checking if something is currently selectable.
     */
    public interface SelectableCheck {
        boolean isSelectable();
    }

    /**
     * Callback interface with generic index.
     */
    public interface IndexCallback {
        void onSelected(int index);
    }

    /**
     * Generic callback interface for a task.
     */
    public interface TaskCallback {
        void onComplete();
    }

    /**
     * Generic callback interface for item list selection.
     */
    public interface ItemSelectCallback {
        void onItemSelected(int index);
    }

    /**
     * Callback interface to handle Qiniu file upload result.
     */
    public abstract interface QiniuUploadCallback {
        /**
         * The public and abstract modifiers are implicit for interface members and change nothing.
         */
        public abstract void onError(QiniuException exception);

        public abstract void onSuccess(JSONObject obj);

        public abstract void onResponse(JSONObject obj, int uploaded, int total);

        public abstract void onProgress(long progress, long total);

        public abstract void onKey(String key);

        public abstract void onCancel();

        public abstract void onEnd();
    }

    /**
     * Callback interface to handle Volley request result.
     */
    public abstract interface VolleyListener {
        /**
         * VolleyListener and VolleyResultListener differ only in the name of the success method.
         */
        public abstract void onResponse(Object obj);

        public abstract void onFailure(VolleyError error);
    }

    /**
     * Callback interface for a Volley request's success or failure.
     */
    public abstract interface VolleyResultListener {
        public abstract void onSuccess(Object obj);

        public abstract void onFailure(VolleyError error);
    }
}
