/*
 * Keeps the room-height field numeric: each edit is checked against the activity's three patterns
 * and undone when it fits none, and a leading decimal point gets a zero in front.
 */
package com.miratix.deco.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

class HeightInputWatcher implements TextWatcher {
	
	final UpdateRoomSizeActivity activity;
	HeightInputWatcher(UpdateRoomSizeActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Text before the current edit, captured in beforeTextChanged and written back when the edit
	 * is rejected.
	 */
	private String lastText;
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		lastText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// restore the previous text when the input fits none of the accepted number patterns
		if(!(s.toString().matches(activity.longPattern) || s.toString().matches(activity.countPattern) || s.toString().matches(activity.decimalPattern))){
			// setText fires this watcher again with the earlier text; afterwards the cursor is
			// moved to the end of the restored text.
			activity.etSizeHeight.setText(lastText);
			Editable etext = activity.etSizeHeight.getText();
			System.out.println(s.toString().length());
			Selection.setSelection(etext, etext.length());
		}
		// For example, typing ".5" becomes "0.5" with the cursor placed after the 5.
		if(s.toString().indexOf(".")==0){
			activity.etSizeHeight.setText("0"+s.toString());
			Editable etext = activity.etSizeHeight.getText();
			Selection.setSelection(etext, etext.length());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
