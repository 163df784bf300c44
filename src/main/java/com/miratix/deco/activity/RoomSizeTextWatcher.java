/*
 * Limits the room-length field to text matching one of the host's long, count or decimal patterns,
 * reverting any other input to the previous text, and turns a leading "." into "0.".
 */
package com.miratix.deco.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

class RoomSizeTextWatcher implements TextWatcher {
    final UpdateRoomSizeActivity host;
    /**
     * Snapshot taken in beforeTextChanged; onTextChanged restores it when the new text fails every
     * pattern.
     */
    private String lastText;

    RoomSizeTextWatcher(UpdateRoomSizeActivity host) {
        this.host = host;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 输入不符合格式时恢复为修改前的内容
        if (!s.toString().matches(host.longPattern) && !s.toString().matches(host.countPattern)
                && !s.toString().matches(host.decimalPattern)) {
            // setText fires this watcher again with the restored text, and the cursor is then
            // moved back to the end.
            host.etSizeLong.setText(lastText);
            Selection.setSelection(host.etSizeLong.getText(), host.etSizeLong.length());
        }
        // 以小数点开头时自动补0
        if (s.toString().indexOf(".") == 0) {
            // For example, ".5" becomes "0.5", and the cursor is set to the end of the new text.
            host.etSizeLong.setText("0" + s.toString());
            Selection.setSelection(host.etSizeLong.getText(), host.etSizeLong.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
