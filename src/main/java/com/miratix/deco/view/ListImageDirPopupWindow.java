/*
 * A focusable popup holding the folder list found in contentView: a CommonAdapter fills each row
 * from one ImageFloder, and a row tap hands the folder at that position to the listener. The
 * adapter and the tap use the same folders list, so positions match.
 */
package com.miratix.deco.view;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.miratix.deco.R;
import com.miratix.deco.adapter.CommonAdapter;
import com.miratix.deco.model.ImageFloder;
import com.miratix.deco.utils.ViewHolder;

import java.util.List;

/**
 * 选择图片文件夹的弹窗: one row per folder (first picture, name, picture count) in the list
 * id_list_dir of the given content view; a tapped folder goes to the OnDirSelectListener.
 */
public class ListImageDirPopupWindow extends PopupWindow {

	public interface OnDirSelectListener {
		void onDirSelected(ImageFloder floder);
	}

	private final List<ImageFloder> folders;
	private OnDirSelectListener dirSelectListener;

	public ListImageDirPopupWindow(int width, int height, List<ImageFloder> folders, View contentView) {
		// true makes the window focusable, so it takes keys such as back.
		super(contentView, width, height, true);
		this.folders = folders;
		// a background lets a touch outside the window close it
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		ListView dirList = (ListView) contentView.findViewById(R.id.id_list_dir);
		dirList.setAdapter(new CommonAdapter<ImageFloder>(contentView.getContext(), folders, R.layout.list_dir_item) {
			@Override
			public void convert(ViewHolder holder, ImageFloder floder) {
				holder.setText(R.id.id_dir_item_name, floder.getName());
				holder.setImageUrl(R.id.id_dir_item_image, floder.getFirstImagePath());
				// The picture count is shown followed by 张.
				holder.setText(R.id.id_dir_item_count, floder.getCount() + "张");
			}
		});
		dirList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener must be set before any row can be tapped, since it is called
				// without a null check.
				dirSelectListener.onDirSelected(ListImageDirPopupWindow.this.folders.get(position));
			}
		});
	}

	public void setOnDirSelectListener(OnDirSelectListener listener) {
		this.dirSelectListener = listener;
	}
}
