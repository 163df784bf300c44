/*
 * Backs a grid with one button per string in wikiitem.getItem() and highlights the button at
 * selectedIndex. A null wikiitem gives an empty grid. setWikiitem and setSelectedIndex only store
 * values, so the grid shows the change after it is rebound.
 */
package com.miratix.deco.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.miratix.deco.R;
import com.miratix.deco.bean.Wikiitem;

public class TipsGVAdapter extends BaseAdapter {
    private Wikiitem wikiitem;
    private Context context;
    private int selectedIndex;

    public TipsGVAdapter(Context context, Wikiitem wikiitem, int selectedIndex) {
       this.context = context;
       this.wikiitem = wikiitem;
       this.selectedIndex = selectedIndex;
    }

    public void setWikiitem(Wikiitem wikiitem) {
        this.wikiitem = wikiitem;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // When wikiitem is non-null, its getItem() must also be non-null.
        return wikiitem == null ? 0 : wikiitem.getItem().size();
    }

    @Override
    public Object getItem(int position) {
        return wikiitem == null ? null : wikiitem.getItem().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gv_classicscase, null);
        }
        Button btn = (Button) convertView.findViewById(R.id.btn_classics_gv_item);
        // Both branches set the background, so a recycled button drops any highlight from its
        // previous position.
        if (position == selectedIndex) {
            btn.setBackgroundResource(R.drawable.home_tv_bg_selected);
        } else {
            btn.setBackgroundResource(R.drawable.home_item_selector);
        }
        btn.setText(wikiitem.getItem().get(position));
        return convertView;
    }
}
