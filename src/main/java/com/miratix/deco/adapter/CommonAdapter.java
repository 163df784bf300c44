/*
 * Generic list adapter over a list of items. getView asks utils.ViewHolder for a holder built from
 * itemLayoutId, convertView and the position, passes it with the row's item to the subclass's
 * convert, and returns the holder's view.
 */
package com.miratix.deco.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miratix.deco.utils.ViewHolder;

import java.util.List;

/**
 * 通用的Adapter: one row per item of the list, from the layout itemLayoutId through
 * utils.ViewHolder; a subclass fills the row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> datas;
	protected final int itemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.context = context;
		this.datas = datas;
		this.itemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// datas must not be null; an empty list gives no rows.
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, itemLayoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * Runs for every row shown, reused or not, so it must set every view the row displays.
	 */
	public abstract void convert(ViewHolder holder, T item);
}
