/*
 * Feeds an ExpandableListView with message threads. Each group is one MessageJsonBean showing the
 * poster's nick, time and appraisal. Its children are the bean's info entries, drawn as user
 * bubbles (utype 1) or designer bubbles (utype 2). The mode string given at construction decides
 * whether an extra reply row follows each thread's entries and whether the report icon gets a
 * click listener. The reply row is built only after a ViewActionCallback has been set through
 * setReplyTarget, and its click listener receives the thread's rootid, nick and group position.
 */
package com.miratix.deco.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratix.deco.R;
import com.miratix.deco.callback.NetCallbacks.ViewActionCallback;
import com.miratix.deco.jsonbean.InfoJsonBean;
import com.miratix.deco.jsonbean.MessageJsonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计师－留言－可展开
 * 
 */
public class ExpandLvMsgAdapter extends BaseExpandableListAdapter{
	 ArrayList<String> pictures=null;
	 /**
	  * Callback behind the reply row; while it is null, getChildView never builds that row.
	  */
	 ViewActionCallback replyTarget;
    public int selectedIndex = 0;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	Context context;
	private List<MessageJsonBean> messages;
	private ExpandableListView listView;
	/**
	 * Compared against "readOnly" in getChildrenCount and "writeable" in getGroupView; any other
	 * value gets the reply slot but no report listener.
	 */
	private String mode;
	public ArrayList<String> getPictures() {
		return pictures;
	}
	public void setPictures(ArrayList<String> pictures) {
		this.pictures = pictures;
	}
	public ViewActionCallback getReplyTarget() {
		return replyTarget;
	}
	public void setReplyTarget(ViewActionCallback replyTarget) {
		this.replyTarget = replyTarget;
	}
	

	public ExpandLvMsgAdapter(Context context, List<MessageJsonBean> messages,
			ExpandableListView listView,String mode,ImageLoader imageLoader, DisplayImageOptions displayOptions){
		this.context = context;
		this.messages = messages;
		this.listView = listView;
		this.mode = mode;
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
	}

	
	public List<MessageJsonBean> getMessages() {
		return messages;
	}

	public void setMessages(List<MessageJsonBean> messages) {
		this.messages = messages;
	}

	/**
	 * Observers passed here are kept, so notifyDataSetChanged below reaches the list that
	 * registered through this adapter.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}

	@Override
	public int getGroupCount() {
		return messages.size();
	}



	
	@Override
	public int getChildrenCount(int groupPosition) {
		if(messages==null||messages.size()<=0){
			return 0;
		}
		// Outside "readOnly" one slot is added past the last entry for the reply row: a thread
		// with 3 entries then has 4 children, indices 0 to 3.
		if(mode.equals("readOnly")){
			return messages.get(groupPosition).getInfo().size();
		}
		else{
			return messages.get(groupPosition).getInfo().size()+1;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return messages.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The index equal to the entry count is the reply slot, which has no data object, so null
		// is returned for it.
		if(childPosition == messages.get(groupPosition).getInfo().size()){
			return null;
		}
		else
			return messages.get(groupPosition).getInfo().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Children reuse their group's position as id, so all siblings share one id value.
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int position, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// Group rows are inflated anew on every call; convertView is never reused here.
		View view = View.inflate(context, R.layout.item_exlv_msg, null);
		ImageView head = (ImageView) view.findViewById(R.id.iv_head);
		TextView designerName = (TextView) view.findViewById(R.id.tv_desginer_name);
		LinearLayout starLayout = (LinearLayout) view.findViewById(R.id.ll_design_star);
		TextView msgTime = (TextView) view.findViewById(R.id.tv_msg_date);
		ImageView reportView = (ImageView) view.findViewById(R.id.iv_report);
		
		if (mode.equals("writeable")) {
			// Only "writeable" mode attaches a listener to the report icon.
			reportView.setOnClickListener(new NoopClickListener(this));
		}
		TextView appraiseView = (TextView) view.findViewById(R.id.tv_desginer_appraise);
		
		designerName.setText(messages.get(position).getUserinfo().getNick());
		msgTime.setText(messages.get(position).getMsgtime());
		appraiseView.setText(String.valueOf(messages.get(position).getUserinfo().getAppraise()));
		return view;
	}

	static class ViewHolder{
		TextView designerText;
		TextView userText;
		ImageView designerImage;
		ImageView userImage;
		LinearLayout userLayout;
		LinearLayout designerLayout;
		TextView designerTime;
		TextView userTime;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Reply rows are returned without a tag, so a recycled view with no tag cannot be used as
		// a message row and a fresh one is inflated instead of casting its tag.
		if(convertView == null || convertView.getTag() == null){
			convertView = View.inflate(context, R.layout.item_lv_message, null);
			holder = new ViewHolder();
			holder.designerText =(TextView) convertView.findViewById(R.id.tv_msg_desginer);
			holder.userText = (TextView) convertView.findViewById(R.id.tv_msg_user);
			holder.designerImage = (ImageView) convertView.findViewById(R.id.iv_msg_desginer);
			holder.userImage=(ImageView) convertView.findViewById(R.id.iv_msg_user);
			holder.designerLayout = (LinearLayout) convertView.findViewById(R.id.ll_desginer);
			holder.userLayout =(LinearLayout) convertView.findViewById(R.id.ll_user);
			holder.designerTime = (TextView) convertView.findViewById(R.id.tv_design_time);
			holder.userTime = (TextView) convertView.findViewById(R.id.tv_user_time);
			

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		List<InfoJsonBean> lvMessageBeans = messages.get(groupPosition).getInfo();
		String rootid = String.valueOf(messages.get(groupPosition).getRootid());
		String nick = messages.get(groupPosition).getUserinfo().getNick();
		// Reached only for the slot past the last entry: the recycled message view is dropped and
		// the newly inflated reply view is returned in its place.
		if(childPosition == lvMessageBeans.size() && replyTarget != null){
			View replyView = View.inflate(context, R.layout.item_view_replymsg, null);
			replyView.setOnClickListener(new ExpandLvMsgClickListener(this, rootid,nick,groupPosition));
			convertView.setTag(null);
			convertView = replyView;
		}
		else{
			InfoJsonBean bean = lvMessageBeans.get(childPosition);
			// Each branch first clears and hides its image because a recycled row may still hold
			// the previous entry's bitmap. Utype 1 fills the user side and hides the designer
			// side, utype 2 does the reverse, and any other utype leaves the recycled row as it
			// was.
			if(bean.getUtype() == 1){
				holder.userImage .setImageBitmap(null);
				holder.userImage .setVisibility(View.GONE);
				// An entry with no pic URL (null or "") shows as text; otherwise it shows as an
				// image whose click goes to InfoImageClickListener.
				if(bean.getPic()==null||bean.getPic().equals("")){
				holder.userText.setVisibility(View.VISIBLE);	
				holder.userText.setText(bean.getContent());
				}
				else{
					imageLoader.displayImage(bean.getPic(), holder.userImage , displayOptions);	
					holder.userImage .setVisibility(View.VISIBLE);	
					holder.userImage.setOnClickListener(new InfoImageClickListener(this,bean));
					holder.userText.setVisibility(View.GONE);
				}
				holder.userTime.setText(bean.getTime());
				holder.userLayout.setVisibility(View.VISIBLE);
				holder.designerLayout.setVisibility(View.GONE);
			}else if(bean.getUtype() == 2) {
				holder.designerImage .setImageBitmap(null);
				holder.designerImage .setVisibility(View.GONE);
				// Same text-or-image rule for the designer side, with
				// InfoImagePreviewClickListener on the image.
				if(bean.getPic()==null||bean.getPic().equals("")){
					holder.designerText.setVisibility(View.VISIBLE);
					holder.designerText.setText(bean.getContent());
				}
				else{
					imageLoader.displayImage(bean.getPic(),holder.designerImage, displayOptions);
					holder.designerImage.setOnClickListener(new InfoImagePreviewClickListener(this,bean));
					holder.designerImage .setVisibility(View.VISIBLE);
					holder.designerText.setVisibility(View.GONE);
				}			
				holder.designerTime.setText(bean.getTime());
				holder.designerLayout.setVisibility(View.VISIBLE);
				holder.userLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}


}
