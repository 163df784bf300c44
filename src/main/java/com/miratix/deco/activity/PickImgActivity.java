/*
 * Lets the user browse image files in folders on external storage. onCreate measures the screen
 * height and finds the views. It then starts a folder scan on a background thread behind a
 * progress dialog, and wires the bottom bar to a listener built with this activity. The
 * package-private fields (folders, scannedDirs, imageCount, currentDir, the handler) and the final
 * methods refreshGrid and showDirPopup are reachable from the helper classes that receive this
 * activity. Choosing a folder in the popup rebuilds the grid from that folder's image files.
 */
package com.miratix.deco.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miratix.deco.R;
import com.miratix.deco.adapter.MyAdapter;
import com.miratix.deco.model.ImageFloder;
import com.miratix.deco.view.ListImageDirPopupWindow;
import com.tencent.stat.StatService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 本地图片选择器
 * 
 */
public class PickImgActivity extends Activity implements ListImageDirPopupWindow.OnDirSelectListener {
	private GridView						gridView;
	private TextView						chooseDirView;
	private TextView						totalCountView;
	
	// 当前屏幕的高度
	private int								screenHeight;
	ProgressDialog							loadingDialog;
	HashSet<String>						scannedDirs	= new HashSet<String>();
	// 选择器的底部菜单
	RelativeLayout							bottomBar;
	// 图片文件夹的结构列表
	List<ImageFloder>						folders			= new ArrayList<ImageFloder>();
	int										maxImageCount;
	// 图片总数
	int										imageCount		= 0;
	// 当前文件夹
	File									currentDir;
	// 文件夹中所有的图片名称列表
	private List<String>					imageNames;
	// 图片适配器
	MyAdapter								imageAdapter;
	Handler									handler			= new PickImgHandler(this);
	// 点击完成按钮
	private Button							okButton;
	// 文件夹选择的弹窗
	ListImageDirPopupWindow					dirPopup;

	/**
	 * 刷新gridview的显示
	 */
	final void refreshGrid() {
		// With no current folder, only a toast is shown and the grid is left unchanged.
		if (currentDir == null) {
			Toast.makeText(getApplicationContext(), "擦，一张图片没扫描到", Toast.LENGTH_SHORT).show();
			return;
		}

		// The grid lists only names that ImageFileFilter accepts. The adapter receives these bare
		// names along with the folder's absolute path and the OK button.
		imageNames = Arrays.asList(currentDir.list(new ImageFileFilter(this)));

		imageAdapter = new MyAdapter(getApplicationContext(), imageNames, R.layout.grid_item, currentDir.getAbsolutePath(), okButton);
		gridView.setAdapter(imageAdapter);
		// This shows imageCount, the total for the whole scan, while onDirSelected shows the
		// chosen folder's own count.
		totalCountView.setText(imageCount + "张");
	}

	final void showDirPopup() {
		// The popup spans the full width and 70% of the screen height, for example 1344px on a
		// 1920px screen, and the cast drops any fraction.
		dirPopup = new ListImageDirPopupWindow(LayoutParams.MATCH_PARENT, (int) (this.screenHeight * 0.7), folders, LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null));
		dirPopup.setOnDismissListener(new PickImgDismissListener(this));
		dirPopup.setOnDirSelectListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_img);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// The height is measured before anything else because showDirPopup sizes the popup from
		// it.
		screenHeight = outMetrics.heightPixels;
		initViews();
		// 加载图片
		loadImages();
		initListeners();
	}

	private void loadImages() {
		// Without mounted external storage, a toast is shown and no dialog or scan starts.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示进度条
		loadingDialog = ProgressDialog.show(this, null, "正在加载...");
		// The scan runs on its own thread, while the dialog is kept in a field that the package's
		// helpers can reach.
		new Thread(new ImageFolderScanner(this)).start();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		gridView = (GridView) findViewById(R.id.id_gridView);
		chooseDirView = (TextView) findViewById(R.id.id_choose_dir);
		totalCountView = (TextView) findViewById(R.id.id_total_count);
		bottomBar = (RelativeLayout) findViewById(R.id.id_bottom_ly);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new PickConfirmClickListener(this));
	}

	private void initListeners() {
		bottomBar.setOnClickListener(new ShowPopupClickListener(this));
	}

	@Override
	public void onDirSelected(ImageFloder floder) {
		// The path, count and name all come from the chosen folder object, and the popup closes
		// once the grid is rebuilt.
		currentDir = new File(floder.getDir());
		// 查看图片文件夹下面的文件列表，然后已图片文件名创建图片文件列表
		imageNames = Arrays.asList(currentDir.list(new ImageFileFilter(this)));
		imageAdapter = new MyAdapter(getApplicationContext(), imageNames, R.layout.grid_item, currentDir.getAbsolutePath(), okButton);
		gridView.setAdapter(imageAdapter);
		totalCountView.setText(floder.getCount() + "张");
		chooseDirView.setText(floder.getName());
		dirPopup.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session tracking for the stats service, paired with onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
