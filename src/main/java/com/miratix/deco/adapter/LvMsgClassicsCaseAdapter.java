/*
 * Renders a message thread of Info objects, putting each message on the user side or designer side
 * of a freshly inflated item_lv_classicscase_message row. Pictures are fetched through the
 * ImageLoader from the picUrl string resource joined with the picture's relative URL, and times
 * are shown as hours and minutes. With a reply listener set, one extra trailing position appears
 * that shows only the divider view of the same layout. rootid and nick are held for callers
 * through getters and setters.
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
import com.miratix.deco.bean.Info;
import com.miratix.deco.callback.NetCallbacks.ViewActionCallback;

import java.text.SimpleDateFormat;
import java.util.List;

public class LvMsgClassicsCaseAdapter extends BaseAdapter {

	private List<Info> items;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private String rootid;
	/**
	 * When non-null, getCount reports one extra trailing position.
	 */
	private ViewActionCallback replyListener;
	private String nick;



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



	public LvMsgClassicsCaseAdapter(List<Info> items, Context context,
			ImageLoader imageLoader, DisplayImageOptions displayOptions) {
		super();
		this.items = items;
		this.context = context;
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
	}

	public void setReplyListener(ViewActionCallback replyListener) {
		this.replyListener = replyListener;
	}

	public List<Info> getItems() {
		return items;
	}

	public void setItems(List<Info> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		} else if (replyListener != null) {
			return items.size() + 1;
		} else {
			return items.size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Valid only for positions below items.size().
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
			// A new row is inflated for every position and convertView is not used, so each row
			// starts from the layout's defaults.
			itemView = View.inflate(context, R.layout.item_lv_classicscase_message,
					null);

			ClassicsMsgViewHolder holder = new ClassicsMsgViewHolder();

			holder.designerMsg = (TextView) itemView
					.findViewById(R.id.tv_msg_desginer);
			holder.userMsg = (TextView) itemView.findViewById(R.id.tv_msg_user);
			holder.designerAvatar = (ImageView) itemView
					.findViewById(R.id.iv_msg_desginer);
			holder.userAvatar = (ImageView) itemView.findViewById(R.id.iv_msg_user);
			holder.designerLayout = (LinearLayout) itemView
					.findViewById(R.id.ll_desginer);
			holder.userLayout = (LinearLayout) itemView.findViewById(R.id.ll_user);
			holder.designerTime = (TextView) itemView
					.findViewById(R.id.tv_design_time);
			holder.userTime = (TextView) itemView.findViewById(R.id.tv_user_time);
			holder.cutLine = itemView.findViewById(R.id.v_cut);

			itemView.setTag(holder);

			// The extra position equals items.size(); it leaves the message views as inflated and
			// only shows the cut line.
			if (position==items.size() && replyListener != null) {
				holder.cutLine.setVisibility(View.VISIBLE);
			} else {
				holder.cutLine.setVisibility(View.GONE);
				Info info = items.get(position);
				// HH:mm gives 24-hour time, so a message at quarter past two in the afternoon
				// shows 14:15.
				SimpleDateFormat format = new SimpleDateFormat("HH:mm");
				if (info.getUtype() == 1) {// msg is from user

					holder.userMsg.setText(info.getContent());
					holder.userAvatar.setImageBitmap(null);
					holder.userAvatar.setVisibility(View.GONE);
					// Only a non-null pic shows the image, and its URL is the picUrl resource
					// string followed by the pic's relative URL. The text is set either way.
					if (info.getPic() != null) {
						imageLoader
								.displayImage(context.getString(R.string.picUrl).concat(info.getPic().getUrl()),
										holder.userAvatar, displayOptions);
						holder.userAvatar.setVisibility(View.VISIBLE);
					}

					holder.userTime.setText(format.format(info.getTime()));
					holder.userLayout.setVisibility(View.VISIBLE);
					// utype 1 shows the user side and hides the designer side; utype 2 does the
					// reverse.
					holder.designerLayout.setVisibility(View.GONE);
				} else if (info.getUtype() == 2) {// msg is from designer

					holder.designerMsg.setText(info.getContent());

					holder.designerAvatar.setImageBitmap(null);
					holder.designerAvatar.setVisibility(View.GONE);
					if (info.getPic() != null) {
						imageLoader
								.displayImage(context.getString(R.string.picUrl).concat(info.getPic().getUrl()),
										holder.designerAvatar, displayOptions);
						holder.designerAvatar.setVisibility(View.VISIBLE);
					}
					holder.designerTime.setText(format.format(info.getTime()));
					holder.designerLayout.setVisibility(View.VISIBLE);
					holder.userLayout.setVisibility(View.GONE);
				}
			}

		return itemView;
	}

	static class ClassicsMsgViewHolder {
		TextView designerMsg, userMsg;
		ImageView designerAvatar, userAvatar;
		LinearLayout designerLayout, userLayout;
		TextView designerTime, userTime;
		/**
		 * The divider, shown only on the trailing reply position.
		 */
		View cutLine;
	}

}
