/*
 * Adapter row holder that inflates a layout once, stores itself as the row view's tag, and caches
 * child views by id in a SparseArray, so findViewById runs once per id per row. get reuses the
 * holder from a recycled convertView and updates its position. The setters look up a child, set
 * its content and return this, so calls can be chained.
 */
package com.miratix.deco.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 万能的ViewHolder
 *
 */
public class ViewHolder {
	/**
	 * 视图集合
	 */
	private final SparseArray<View> views;
	/**
	 * 当前视图
	 */
	private View convertView;
	/**
	 * 当前视图位置
	 */
	private int position;

	/**
	 * 私有构造器
	 */
	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.position = position;
		this.views = new SparseArray<View>();
		// attachToRoot is false: parent only supplies layout params, and the adapter returns the
		// view itself.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// get relies on this tag to find the holder again when the view is recycled.
		convertView.setTag(this);
	}

	/**
	 * 获取一个 ViewHolder 实例
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder(context, parent, layoutId, position);
		} else {
			// convertView must have been made by this class; layoutId is ignored on reuse, so an
			// adapter using this should inflate a single layout.
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.position = position;
		}
		return viewHolder;
	}

	/**
	 * 获取 convertView
	 */
	public View getConvertView() {
		return convertView;
	}

	/**
	 * 获取当前视图中种的子View
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			// If the id is not found, null is cached, and the next call looks it up again.
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// Unchecked cast: asking for the wrong view type fails with ClassCastException where the
		// caller assigns the result.
		return (T) view;
	}

	/**
	 * 设置文本内容
	 */
	public ViewHolder setText(int viewId, String text) {
		TextView textView = getView(viewId);
		textView.setText(text);
		return this;
	}

	/**
	 * 设置ImageView的图片（资源文件）
	 */
	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView imageView = getView(viewId);
		imageView.setImageResource(drawableId);
		return this;
	}

	/**
	 * 设置ImageView的图片（Bitmap）
	 */
	public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
		ImageView imageView = getView(viewId);
		imageView.setImageBitmap(bm);
		return this;
	}

	/**
	 * 使用ImageLoader设置Image图片
	 */
	public ViewHolder setImageUrl(int viewId, String url) {
		// The holder only passes url and the child view to ImageLoader; loading is left to it.
		ImageLoader loader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
		ImageView imgView = getView(viewId);
		loader.loadImage(url, imgView);
		return this;
	}

	public int getPosition() {
		return position;
	}

}
