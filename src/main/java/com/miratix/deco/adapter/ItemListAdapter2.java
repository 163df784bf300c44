/*
 * Read-only variant of the item list adapter: one row per ItemJsonBean, with no add row, no favor
 * toggle and no price. Every getView call inflates a new row. The row equal to selectedPosition is
 * drawn with the item__shape background. A remark that contains a URL shows a tappable label in
 * place of the URL.
 */
package com.miratix.deco.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miratix.deco.R;
import com.miratix.deco.callback.NetCallbacks.TwoIntCallback;
import com.miratix.deco.jsonbean.ItemJsonBean;
import com.miratix.deco.utils.UrlUtils;
import com.miratix.deco.view.UrlTextView;

import java.util.List;

/**
 * setBackground below needs API 16; the annotation tells lint that this class targets that level.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ItemListAdapter2 extends BaseAdapter {

	private List<ItemJsonBean> items;
	private Context context;
	private Activity activity;
	private int selectedPosition;

	private String mode;
	private TwoIntCallback callback;

	public List<ItemJsonBean> getItems() {
		return items;
	}

	public void setItems(List<ItemJsonBean> items) {
		this.items = items;
	}

	public ItemListAdapter2(List<ItemJsonBean> items, String mode,
			Context context, Activity activity) {
		super();
		this.items = items;
		this.mode = mode;
		this.context = context;
		this.activity = activity;
		if (activity instanceof TwoIntCallback) {
			callback = (TwoIntCallback) activity;
		}
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		// There is no extra add row here, even when mode is "writeable"; the count is exactly the
		// number of beans.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the bean.
		return items == null ? null : position;

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView;
		// The row is inflated with activity, while the drawable lookup below uses context, so both
		// must be non-null.
		itemView = View.inflate(activity, R.layout.item_material_detail_lv,
				null);
		LinearLayout container;
		TextView name;
		TextView price;
		UrlTextView remark;
		TextView favorButton;

		container = (LinearLayout) itemView.findViewById(R.id.ll_lv_item);
		name = (TextView) itemView.findViewById(R.id.tv_matname);
		price = (TextView) itemView.findViewById(R.id.tv_unit_price);
		remark = (UrlTextView) itemView.findViewById(R.id.tv_remark);
		favorButton = (TextView) itemView.findViewById(R.id.tv_select_favor);

		// selectedPosition starts at 0, so the first row is highlighted until it is changed.
		if (selectedPosition == position) {
			container.setBackground(context.getResources().getDrawable(
					R.drawable.item__shape));
		} else {
			container.setBackgroundColor(0xffffffff);
			// Leaves the container with no background; the white color set just above is replaced.
			container.setBackground(null);
		}

		final ItemJsonBean bean = items.get(position);

		name.setText(bean.getItem() + "");
		if (bean.getRemark() != null) {
			String remarkText = bean.getRemark();
			String url = UrlUtils.extractLastUrl(remarkText);
			// A null or empty result from extractLastUrl means plain text, and the remark view is
			// then disabled so it ignores taps.
			if (url == null || url.equals("")) {
				remark.setText(remarkText);
				remark.setFocusable(false);
				remark.setEnabled(false);
			} else {
				// Every occurrence of the URL becomes the label. The span covers 4 characters from
				// the label's first index, which matches the label's length.
				remarkText = remarkText.replace(url, "购买链接");

				SpannableString spanString = new SpannableString(remarkText);
				spanString.setSpan(new URLSpan(url),
						remarkText.indexOf("购买链接"),
						remarkText.indexOf("购买链接") + 4,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				remark.setText(spanString);
				remark.setMovementMethod(UrlTextView.LinkMovementFactory.getInstance());

			}
		}

		return itemView;
	}

}
