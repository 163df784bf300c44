/*
 * Grid adapter for picking images from one folder. Each name is shown as a thumbnail loaded from
 * folderPath joined with the name, and selectedPaths holds the full paths the user has picked,
 * which decide the selected icon and dark overlay.
 */
package com.miratix.deco.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ImageView;

import com.miratix.deco.R;
import com.miratix.deco.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String> {
	public ArrayList<String> selectedPaths = new ArrayList<String>();
	String folderPath;
	Button confirmButton;

	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String folderPath, Button confirmButton) {
		super(context, mDatas, itemLayoutId);
		this.folderPath = folderPath;
		this.confirmButton = confirmButton;

	}

	public ArrayList<String> getSelectedPaths() {
		return selectedPaths;
	}

	@Override
	public void convert(ViewHolder holder, final String name) {
		holder.setImageResource(R.id.id_item_image, R.drawable.pictures_not);
		holder.setImageResource(R.id.id_item_select,
				R.drawable.picture_unselected);
		holder.setImageUrl(R.id.id_item_image, folderPath + "/" + name);

		final ImageView mImageView = (ImageView) holder.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) holder.getView(R.id.id_item_select);

		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mImageView.setOnClickListener(new PictureSelectClickListener(this, name,
				mSelect, mImageView));

		// Membership is checked by full path, so the same name in another folder does not match.
		// An alpha of 0x77 darkens the thumbnail by about 47 percent (119 of 255).
		if (selectedPaths.contains(folderPath + "/" + name)) {
			mSelect.setImageResource(R.drawable.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}
	}

}
