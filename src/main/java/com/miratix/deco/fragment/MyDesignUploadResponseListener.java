/*
 * Volley success callback for one step of a sequential picture upload on the My Design screen.
 * Each reply adds an ImageBean with the server id and a file URI inside the local image directory,
 * and shows it as the last pager page. It then either ends the batch or moves to the next picture,
 * with the fragment's picIndex and picCount carrying the batch state between replies.
 */
package com.miratix.deco.fragment;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.miratix.deco.bean.ImageBean;
import com.miratix.deco.jsonbean.BaseJsonBean;
import com.miratix.deco.parser.BaseResponseParser;
import com.miratix.deco.utils.UiUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;

class MyDesignUploadResponseListener implements Response.Listener<String> {

	final MyDesignFragment fragment;
	/**
	 * These are the parameters of the upload this reply answers; the name entry is the file name
	 * inside the image directory.
	 */
	final HashMap params;

	MyDesignUploadResponseListener(MyDesignFragment fragment, HashMap params) {
		this.fragment = fragment;
		this.params = params;
	}

	@Override
	public void onResponse(String response) {
		try {
			BaseJsonBean baseJsonBean = BaseResponseParser
					.parseBaseJsonBean(response);
			ImageBean imageBean = new ImageBean();

			imageBean.setId(String.valueOf(baseJsonBean.getId()));
			// FILE.wrap adds the file scheme so the image loader reads the local copy.
			imageBean.path = ImageDownloader.Scheme.FILE.wrap(fragment.pathHelper
					.getImageDir().getAbsolutePath()
					+ File.separator + params.get("name"));
			fragment.images.add(imageBean);
			fragment.pagerListener.onPositionChanged(fragment.images.size());
			fragment.picPagerAdapter.setImages(fragment.images);
			fragment.picPagerAdapter.notifyDataSetChanged();
			fragment.picPager.setCurrentItem(fragment.images.size() - 1);
			Toast.makeText(fragment.context, baseJsonBean.getMsg(),
					Toast.LENGTH_SHORT).show();
			// The batch ends when picIndex is the last index. With picCount 3, the replies at
			// picIndex 0 and 1 start the next upload, and the reply at picIndex 2 re-enables the
			// picker and shows the pictures.
			if (fragment.picCount <= fragment.picIndex + 1) {
				fragment.selectPicButton.setEnabled(true);
				fragment.selectedPicText.setEnabled(true);
				fragment.selectedPicLayout.setEnabled(true);
				fragment.uploadLayout.setVisibility(View.GONE);
				fragment.showPicViews();
			} else {

				// picIndex is increased before the text and the upload call, so both refer to the
				// next picture; the text shows it 1-based.
				fragment.picIndex++;
				fragment.uploadProgressText.setText("提交成功，准备上传下一张");
				fragment.uploadCountText.setText("一共有" + fragment.picCount
						+ "图片，当前正在上传第" + (fragment.picIndex + 1) + "张");
				fragment.uploadPicAt(fragment.picIndex);
			}
			fragment.preferences.edit().putBoolean("mycasereload", true)
					.commit();
		} catch (JSONException e) {
			Log.e("MyDesignFragment", e.getLocalizedMessage());
			UiUtils.showToast(fragment.context, "请求错误!");
		}
	}

}
