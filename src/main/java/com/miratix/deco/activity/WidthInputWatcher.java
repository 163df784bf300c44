package com.miratix.deco.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

/**
 * Same rules as HeightInputWatcher, applied to etSizeWidth.
 */
class WidthInputWatcher implements TextWatcher {
	
	final UpdateRoomSizeActivity activity;
	WidthInputWatcher(UpdateRoomSizeActivity activity){
		this.activity = activity;
	}
	private String lastText;
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Kept so that a rejected edit can be put back.
		lastText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// restore the previous text when the input fits none of the accepted number patterns
		if(!(s.toString().matches(activity.longPattern) || s.toString().matches(activity.countPattern) || s.toString().matches(activity.decimalPattern))){
			activity.etSizeWidth.setText(lastText);
			Editable etext = activity.etSizeWidth.getText();
			// The cursor goes to the end of the restored text.
			Selection.setSelection(etext, etext.length());
		}
		// ".5" becomes "0.5" with the cursor at 3.
		if(s.toString().indexOf(".")==0){
			activity.etSizeWidth.setText("0"+s.toString());
			Editable etext = activity.etSizeWidth.getText();
			Selection.setSelection(etext, etext.length());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
