/*
 * Works like the grid adapter for tips but feeds the custom list view group: one button per entry
 * of wikiitem.getItem(), with the entry at selectedIndex highlighted. A null wikiitem gives zero
 * entries and a null result from getItem.
 */
package com.miratix.deco.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.miratix.deco.R;
import com.miratix.deco.bean.Wikiitem;

public class WikiitemTipsAdapter extends com.custom.vg.list.CustomAdapter {
    private Wikiitem wikiitem;
    private Context context;
    private int selectedIndex;

    public WikiitemTipsAdapter(Context context, Wikiitem wikiitem, int selectedIndex) {
        this.context = context;
        this.wikiitem = wikiitem;
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // This only stores the index; buttons already on screen change background only when
        // getView runs for them again.
        this.selectedIndex = selectedIndex;
    }


    @Override
    public int getCount() {
        return wikiitem == null ? 0 : wikiitem.getItem().size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when no wikiitem is set.
        return wikiitem == null ? null : wikiitem.getItem().get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView is kept together with its button; the text and background are
            // both reset below.
            convertView = View.inflate(context, R.layout.item_gv_classicscase, null);
        }
        Button btn = (Button) convertView.findViewById(R.id.btn_classics_gv_item);
        if (position == selectedIndex) {
            btn.setBackgroundResource(R.drawable.home_tv_bg_selected);
        } else {
            btn.setBackgroundResource(R.drawable.home_item_selector);
        }
        // wikiitem is non-null whenever getCount() reported more than zero entries.
        btn.setText(wikiitem.getItem().get(position));
        return convertView;
    }

    public Wikiitem getWikiitem() {
        return wikiitem;
    }

    /**
     * Replacing the wikiitem does not refresh any views by itself.
     */
    public void setWikiitem(Wikiitem wikiitem) {
        this.wikiitem = wikiitem;
    }
}
