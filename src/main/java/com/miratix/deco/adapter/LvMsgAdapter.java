/*
 * Shows a conversation as a list of InfoJsonBean messages. Each message goes on either the user
 * side or the designer side of a reused item_lv_message row, as text or, when it has a picture
 * URL, as an image loaded through the supplied ImageLoader. Setting a reply listener adds one
 * trailing position that shows a separate reply layout instead of a message. The MsgViewHolder
 * kept as the row tag saves repeated view lookups, and each bind resets the visibility of both
 * sides because rows are recycled.
 */
package com.miratix.deco.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratix.deco.R;
import com.miratix.deco.callback.NetCallbacks.ViewActionCallback;
import com.miratix.deco.jsonbean.InfoJsonBean;

import java.util.List;

public class LvMsgAdapter extends BaseAdapter {

	private List<InfoJsonBean> items;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	String nick;
	/**
	 * When non-null, getCount adds the reply row.
	 */
	ViewActionCallback replyListener;
	String rootid;

	public String getRootid() {
		return rootid;
	}

	public void setRootid(String rootid) {
		this.rootid = rootid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public LvMsgAdapter(List<InfoJsonBean> items, Context context, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
		super();
		this.items = items;
		this.context = context;
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
	}

	public void setReplyListener(ViewActionCallback replyListener) {
		this.replyListener = replyListener;
	}

	public List<InfoJsonBean> getItems() {
		return items;
	}

	public void setItems(List<InfoJsonBean> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		} else if (replyListener != null) {
			// Example: four messages with a reply listener give 5 positions, and index 4 is the
			// reply row.
			return items.size() + 1;
		} else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// position must be below items.size(), because the reply row has no bean behind it.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgViewHolder holder;
		// A tagless view, including a recycled reply row, is replaced by a freshly inflated
		// message row.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(context, R.layout.item_lv_message, null);

			holder = new MsgViewHolder();

			holder.designerMsg = (TextView) convertView.findViewById(R.id.tv_msg_desginer);
			holder.userMsg = (TextView) convertView.findViewById(R.id.tv_msg_user);
			holder.designerAvatar = (ImageView) convertView.findViewById(R.id.iv_msg_desginer);
			holder.userAvatar = (ImageView) convertView.findViewById(R.id.iv_msg_user);
			holder.designerLayout = (LinearLayout) convertView.findViewById(R.id.ll_desginer);
			holder.userLayout = (LinearLayout) convertView.findViewById(R.id.ll_user);
			holder.designerTime = (TextView) convertView.findViewById(R.id.tv_design_time);
			holder.userTime = (TextView) convertView.findViewById(R.id.tv_user_time);
			convertView.setTag(holder);
		} else {
			holder = (MsgViewHolder) convertView.getTag();
		}
		
		if (position==items.size() && replyListener != null) {
			View replyView = View.inflate(context, R.layout.item_view_replymsg, null);
			// The click listener is given this adapter and the reply row's position.
			replyView.setOnClickListener(new ItemClickListener(this, position));
			// The message row being dropped has its tag cleared, and the reply view returned has
			// none, so neither is later taken for a holder row.
			convertView.setTag(null);
			convertView = replyView;
		} else {
			InfoJsonBean info = items.get(position);
			if (info.getUtype() == 1) {// msg is from user

				// The image view is cleared and hidden first, so a recycled row does not keep the
				// previous message's picture while the new one loads.
				holder.userAvatar.setImageBitmap(null);
				holder.userAvatar.setVisibility(View.GONE);
				// A null or empty pic means a text message; otherwise the picture is shown and the
				// text view is hidden.
				if (info.getPic() == null || info.getPic().equals("")) {
					holder.userMsg.setVisibility(View.VISIBLE);
					holder.userMsg.setText(info.getContent());
				} else {
					imageLoader.displayImage(info.getPic(), holder.userAvatar,
							displayOptions);
					holder.userAvatar.setVisibility(View.VISIBLE);
					holder.userMsg.setVisibility(View.GONE);
				}

				holder.userTime.setText(info.getTime());
				holder.userLayout.setVisibility(View.VISIBLE);
				// Only one side stays visible per row, and hiding the other undoes whatever a
				// recycled row showed before.
				holder.designerLayout.setVisibility(View.GONE);
			} else if (info.getUtype() == 2) {// msg is from designer

				holder.designerAvatar.setImageBitmap(null);
				holder.designerAvatar.setVisibility(View.GONE);
				if (info.getPic() == null || info.getPic().equals("")) {
					holder.designerMsg.setVisibility(View.VISIBLE);
					holder.designerMsg.setText(info.getContent());
				} else {
					imageLoader.displayImage(info.getPic(),
							holder.designerAvatar, displayOptions);
					holder.designerAvatar.setVisibility(View.VISIBLE);
					holder.designerMsg.setVisibility(View.GONE);
				}
				holder.designerTime.setText(info.getTime());
				holder.designerLayout.setVisibility(View.VISIBLE);
				holder.userLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	static class MsgViewHolder {
		TextView designerMsg, userMsg;
		ImageView designerAvatar, userAvatar;
		LinearLayout designerLayout, userLayout;
		TextView designerTime, userTime;

	}

}
