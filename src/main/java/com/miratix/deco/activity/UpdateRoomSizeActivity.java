/*
 * Edits one room size entry: a name, a length, a width and a height, plus a unit chosen in a
 * dialog. The intent supplies a title, a "res" state that disables the inputs when it equals
 * "readOnly", a mode that either starts from a new SizeTplJsonBean or fills the form from a passed
 * "size" bean, and group and child positions. Saving, deleting and the two unit choices are
 * handled by separate listener classes that receive this activity and read its package-visible
 * fields.
 */
package com.miratix.deco.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.jsonbean.SizeTplJsonBean;
import com.umeng.analytics.MobclickAgent;

/**
 * 房间尺寸编辑页面
 * description：是否可以编辑，房间尺寸名称，长，宽，高，单位
 */
public class UpdateRoomSizeActivity extends BaseActivity implements View.OnClickListener {
    private Intent intent;

    private TextView titleView;
    private ImageButton leftButton;

    private String title;

    EditText etSizeName;
    TextView unitView;
    EditText etSizeLong;
    EditText etSizeWidth;
    EditText etSizeHeight;
    private Button submitButton;

    /**
     * Null when mode is neither 1001 nor 1002, or when mode 1002 arrives without a "size" extra;
     * the unit view then gets no click listener.
     */
    SizeTplJsonBean sizeBean;

    /**
     * Both positions are -1 when the intent does not carry them.
     */
    int groupPosition;
    int childPosition;

    String resState;
    public static final int RESULT_CHANGED = 999;
    public static final int RESULT_UNCHANGED = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_size_detail);
        intent = getIntent();
        title = intent.getStringExtra("title");
        resState = intent.getStringExtra("res");
        initViews();
        initListeners();
        // Called after setContentView so this screen enters with the right-in slide pair.
        overridePendingTransition(R.anim.tran_next_right2in,R.anim.tran_next_in2left);

    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_head_title);
        titleView.setText(title);

        leftButton = (ImageButton) findViewById(R.id.btn_head_left);
        leftButton.setOnClickListener(new UpdateRoomSizeBackListener(this));

        deleteView = (TextView) findViewById(R.id.tv_delete);

        etSizeName = (EditText) findViewById(R.id.et_size_name);
        unitView = (TextView) findViewById(R.id.tv_size_unit);
        etSizeLong = (EditText) findViewById(R.id.et_size_long);
        etSizeWidth = (EditText) findViewById(R.id.et_size_width);
        etSizeHeight = (EditText) findViewById(R.id.et_size_height);
        submitButton = (Button)findViewById(R.id.btn_size_sumbit);
        // Disabled views do not perform clicks, so in read-only state the unit and delete views
        // stay inert even though click listeners are attached below.
        if("readOnly".equals(resState)) {
            etSizeName.setEnabled(false);
            etSizeLong.setEnabled(false);
            etSizeWidth.setEnabled(false);
            etSizeHeight.setEnabled(false);
            unitView.setEnabled(false);
            deleteView.setEnabled(false);
        }
        int mode = intent.getIntExtra("mode",-1);
        // 1001：新增尺寸，1002：编辑传入的尺寸
        if(mode == 1001 ) {
            sizeBean = new SizeTplJsonBean();
            // A new entry has nothing to delete, and its unit starts as meters ("米").
            deleteView.setEnabled(false);
            unitView.setOnClickListener(this);
            unitView.setText("米");
        }else if(mode == 1002) {
            sizeBean = (SizeTplJsonBean)intent.getSerializableExtra("size");
            if(sizeBean!=null) {
                // Unit 1 shows meters; every other value, including 0, shows centimeters ("厘米").
                if(sizeBean.getUnit() == 1) {
                    unitView.setText("米");
                }else {
                    unitView.setText("厘米");
                }
                etSizeName.setText(sizeBean.getSname());
                etSizeLong.setText(sizeBean.getSlength());
                etSizeWidth.setText(sizeBean.getSwidth());
                etSizeHeight.setText(sizeBean.getSheight());
                unitView.setOnClickListener(this);
            }
        }

        // The watchers are attached after the prefill above, so filling in an existing size's
        // values does not trigger them.
        etSizeLong.addTextChangedListener(new RoomSizeTextWatcher(this));
        etSizeHeight.addTextChangedListener(new HeightInputWatcher(this));
        etSizeWidth.addTextChangedListener(new WidthInputWatcher(this));


        groupPosition = intent.getIntExtra("groupPosition",-1);
        childPosition = intent.getIntExtra("childPosition",-1);
    }


    protected void initListeners() {
        deleteView.setOnClickListener(this);
        submitButton.setOnClickListener(new SaveRoomSizeListener(this));
    }
    /**
     * Up to three digits with at most two decimals: "120.55" and "" match, while "1200" and
     * "1.234" do not.
     */
    String longPattern = "^\\d{0,3}(\\.\\d{0,2})?$";
    /**
     * Up to five digits and no decimal point, so "12345" matches but "123456" and "1.5" do not.
     */
    String countPattern = "^\\d{0,5}$";
    /**
     * Up to four digits with at most one decimal: "2400.5" matches, "12.34" does not.
     */
    String decimalPattern = "^\\d{0,4}(\\.\\d{0,1})?$";

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call so the analytics library can count the time this page is
        // shown.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Runs on every pause, so the reverse slide pair applies to whatever transition is pending
        // then, including when this screen finishes.
        overridePendingTransition(R.anim.tran_next_left2in,R.anim.tran_next_in2right);

    }

    @Override
    public void onClick(View view) {
        // Only the unit and delete views use this activity as their listener; the back and submit
        // buttons have their own listener objects.
        switch (view.getId()) {
            case R.id.tv_size_unit:
                showUnitDialog();
                break;
            case R.id.tv_delete:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要删除此项吗?");
        builder.setPositiveButton("确定",new ExitWithPositionListener(this));
        builder.setNegativeButton("取消",null);
        // Back and outside taps cannot close the dialog, so the user must pick confirm or cancel;
        // cancel has no listener and only closes the dialog.
        builder.setCancelable(false);
        builder.create().show();
    }
    /**
     * Each showUnitDialog call replaces this reference with a fresh dialog, so it points at the
     * one shown last.
     */
    AlertDialog unitDialog;
    private void showUnitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View contentView = View.inflate(getApplicationContext(), R.layout.dialog_unit_select,null);
        TextView centimeterView = (TextView)contentView.findViewById(R.id.tv_limi);
        TextView meterView = (TextView)contentView.findViewById(R.id.tv_mi);
        centimeterView.setOnClickListener(new UnitCentimeterListener(this));
        meterView.setOnClickListener(new UnitMeterListener(this));
        builder.setView(contentView);
        unitDialog = builder.create();
        unitDialog.show();
    }

    private TextView deleteView;

    /**
     * Left empty: this screen shows nothing when either network callback runs.
     */
    @Override
    public void showNoNetwork() {

    }

    @Override
    public void showHasNetwork() {

    }

}
