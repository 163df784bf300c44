/*
 * Backs a custom list view group with one button per MaterialTipsChannel, each labelled with the
 * channel's name. The entry at selectedIndex gets the selected background and every other entry
 * gets the normal selector. To change the selection, call setSelectedIndex and then have the views
 * rebound.
 */
package com.miratix.deco.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.miratix.deco.R;
import com.miratix.deco.bean.MaterialTipsChannel;

import java.util.List;

public class MaterialTipsChannelAdapter extends com.custom.vg.list.CustomAdapter {
    private List<MaterialTipsChannel> channels;
    private Context context;
    private int selectedIndex;

    public MaterialTipsChannelAdapter(int selectedIndex, Context context, List<MaterialTipsChannel> channels) {
        this.selectedIndex = selectedIndex;

        this.context = context;
        this.channels = channels;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // This only stores the index; buttons already drawn keep their old background until
        // getView runs for them again.
        this.selectedIndex = selectedIndex;
    }

    public List<MaterialTipsChannel> getChannels() {
        return channels;
    }

    public void setChannels(List<MaterialTipsChannel> channels) {
        this.channels = channels;
    }

    @Override
    public int getCount() {
        // channels must be non-null here, because size() is called on it directly.
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A recycled view is reused as it is. Both branches below reset the background, so a
            // reused button never keeps the highlight from its previous row.
            convertView = View.inflate(context, R.layout.item_gv_classicscase, null);
        }
        Button btn = (Button) convertView.findViewById(R.id.btn_classics_gv_item);
        if (position == selectedIndex) {
            btn.setBackgroundResource(R.drawable.home_tv_bg_selected);
        } else {
            btn.setBackgroundResource(R.drawable.home_item_selector);
        }
        btn.setText(channels.get(position).getName());
        return convertView;
    }
}
