/*
 * Lets the user edit a decoration-requirement text passed in the "demand" extra and returns it as
 * the activity result. afterTextChanged keeps the modified flag true exactly while the text
 * differs from the original. The back key uses that flag to either close normally or show a
 * save-or-discard dialog. submitDemand returns result code 998 with the text, or 999 with no data
 * when the field is empty.
 */
package com.miratix.deco.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.utils.UiUtils2;

/**
 * 编辑我的装修要求
 */
public class DemandActivity extends BaseActivity implements TextWatcher {
	
	private AlertDialog confirmDialog;
	private ImageButton backButton;
	private TextView titleText;
	EditText demandEdit;
	private Button submitButton;
	/**
	 * True only while the text differs from the text loaded at start.
	 */
	boolean modified = false;
	private String originalDemand;
	ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_demand);
		
		initViews();
		// Must come before bindListeners, because the watcher compares against originalDemand,
		// which stays null until loadDemand sets it.
		loadDemand();
		bindListeners();
	}
	
	/**
	 * 设置控件的监听器
	 */
	private void bindListeners() {
		submitButton.setOnClickListener(new DemandConfirmListener(this));
		
		backButton.setOnClickListener(new DemandBackListener(this));
		demandEdit.addTextChangedListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With unmodified text, the default handling closes the screen; otherwise super is
			// skipped, so the activity stays open until a dialog choice is made.
			if (!modified) {
				return super.onKeyDown(keyCode, event);
			}
			showUnsavedDialog();
		}
		// Keys other than back also return false without reaching super.
		return false;
	}
	protected  void showUnsavedDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// The negative button is labelled save and the positive one discard.
		builder.setNegativeButton("保存", new DemandDismissRefreshListener(this))
				.setPositiveButton("放弃", new DemandDismissFinishListener(this))
				.setTitle("提示").setMessage("您的装修要求被修改过,是否保存?");
		confirmDialog = builder.create();
		confirmDialog.show();
	}

	protected void submitDemand() {
         Intent result=new Intent();
 		// Only a truly empty field gives 999; whitespace such as "   " still returns 998 with that
 		// text.
 		if (!TextUtils.equals(demandEdit.getText().toString(), "")) {
 			result.putExtra("demand", demandEdit.getText().toString());
 			setResult(998, result);
 		} else {
 			setResult(999);
 		}
 		finish();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onPause() {
		super.onPause();
		    // The soft keyboard is hidden every time the screen pauses, including when it
		    // finishes.
		    UiUtils2.hideKeyboard(this, demandEdit);
	}

	private void loadDemand() {
		originalDemand = getIntent().getStringExtra("demand");
		// A missing extra becomes the empty string, so the equals check in afterTextChanged never
		// sees null.
		if(originalDemand==null){
			originalDemand="";
		}
		demandEdit.setText(originalDemand);
		titleText.setText("装修要求");
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.btn_head_left);
		titleText = (TextView) findViewById(R.id.tv_head_title);
		demandEdit = (EditText) findViewById(R.id.et_deco_demand);
		submitButton = (Button) findViewById(R.id.btn_demand_sumbit);
		scrollView = (ScrollView) findViewById(R.id.sv_edit);
		
		demandEdit.getViewTreeObserver().addOnGlobalLayoutListener(new DemandLayoutHeightListener(this));
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Retyping the original text sets the flag back to false, so deleting a character and
		// typing it back leaves nothing to save.
		if (!originalDemand.equals(s.toString())) {
			modified = true;
		}else {
			modified = false;
		}
	}
}
