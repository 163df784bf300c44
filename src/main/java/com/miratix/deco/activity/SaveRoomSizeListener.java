/*
 * Saves the edited room size: in read-only mode it just finishes; otherwise it compares the fields
 * with the stored bean, copies them in, and returns the bean with the group and child positions.
 */
package com.miratix.deco.activity;

import android.content.Intent;
import android.view.View;

import com.miratix.deco.utils.UiUtils2;

class SaveRoomSizeListener implements View.OnClickListener {
	
	final UpdateRoomSizeActivity activity;
	SaveRoomSizeListener(UpdateRoomSizeActivity activity){
		this.activity =activity;
	}

	@Override
	public void onClick(View v) {
		// Read-only finishes without setting a result, so the caller receives RESULT_CANCELED and
		// no data.
		if(activity.resState.equals("readOnly")){
			activity.finish();
			return;
		}
		UiUtils2.hideKeyboard(activity, v);
		// 999 when any field (name, dimensions, unit) differs from the stored size, otherwise 1000
		int res = UpdateRoomSizeActivity.RESULT_UNCHANGED;
		// Unit 1 stands for the "米" text and 0 for anything else, so a bean with unit 0 and a view
		// showing "米" counts as changed even when all numbers match.
		if(!activity.etSizeLong.getText().toString().equals(activity.sizeBean.getSlength()) || !activity.etSizeWidth.getText().toString().equals(activity.sizeBean.getSwidth()) || !activity.etSizeHeight.getText().toString().equals(activity.sizeBean.getSheight())
				|| !activity.etSizeName.getText().toString().equals(activity.sizeBean.getSname()) || activity.sizeBean.getUnit() != (activity.unitView.getText().toString().equals("米") ? 1 : 0)){
			res = UpdateRoomSizeActivity.RESULT_CHANGED;
		}
		// The bean is overwritten whether or not anything changed; only the result code tells the
		// two cases apart.
		activity.sizeBean.setSname(activity.etSizeName.getText().toString());
		activity.sizeBean.setSlength(activity.etSizeLong.getText().toString());
		activity.sizeBean.setSwidth(activity.etSizeWidth.getText().toString());
		activity.sizeBean.setSheight(activity.etSizeHeight.getText().toString());
		if(activity.unitView.getText().toString().equals("米")){
			activity.sizeBean.setUnit(1);
		}else{
			activity.sizeBean.setUnit(0);
		}
		Intent data = new Intent();
		data.putExtra("gposition", activity.groupPosition);
		data.putExtra("cposition", activity.childPosition);
		data.putExtra("size", activity.sizeBean);
		activity.setResult(res, data);
		activity.finish();
	}

}
