/*
 * Lists favourite items in rows that show a square image, a name, prices and a quantity, with
 * images loaded through a shared ImageLoader. Each row gets a buy-link button wired to
 * FavorBuyLinkClickListener with its item. Only when action is "replace" does the row also show a
 * replace button, wired to FavorItemClickListener with its position. The image size is worked out
 * from the activity's screen width on every bind. host holds the activity when it implements
 * NetCallbacks.IndexCallback.
 */
package com.miratix.deco.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.miratix.deco.R;
import com.miratix.deco.callback.NetCallbacks;
import com.miratix.deco.jsonbean.ItemJsonBean;
import com.miratix.deco.view.UrlTextView;

import java.util.List;

public class MyFavorItemListAdapter extends BaseAdapter {

    /**
     * This value is compared with "replace" in getView, so it must be non-null.
     */
    private String action;

    private Context context;

    public List<ItemJsonBean> getItems() {
        return items;
    }

    public void setItems(List<ItemJsonBean> items) {
        this.items = items;
    }

    private List<ItemJsonBean> items;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * It starts at 0; this class only stores and returns it.
     */
    private int checkedPosition;

    Activity activity;
    NetCallbacks.IndexCallback host;

    public MyFavorItemListAdapter(List<ItemJsonBean> items, Context context, Activity activity, ImageLoader imageLoader, DisplayImageOptions displayOptions, String action) {
        this.items = items;
        this.context = context;
        this.activity = activity;
        // host stays null when the activity does not implement the callback interface.
        if (activity instanceof NetCallbacks.IndexCallback) {
            this.host = (NetCallbacks.IndexCallback)activity;
        }
        this.imageLoader = imageLoader;
        this.displayOptions = displayOptions;
        this.action = action;
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so a list view asks for no positions.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Every call inflates a new row and ignores the recycled view, so the holder lives only
        // for this call and is never stored as a tag. Blocking descendant focus right after
        // inflating keeps the row's buttons from taking focus, so the row itself can still receive
        // list item clicks.
        View rowView = View.inflate(context, R.layout.item_my_faovr, null);
        ((ViewGroup)rowView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        ItemViewHolder holder = new ItemViewHolder();
        holder.name = (TextView) rowView.findViewById(R.id.tv_name);
        holder.money = (TextView) rowView.findViewById(R.id.tv_money);
        holder.remark = (UrlTextView)rowView.findViewById(R.id.tv_remark);
        holder.image = (ImageView)rowView.findViewById(R.id.iv_img);
        holder.replaceButton = (ImageButton) rowView.findViewById(R.id.btn_replace);
        holder.price = (TextView) rowView.findViewById(R.id.tv_price);
        holder.count = (TextView) rowView.findViewById(R.id.tv_count);
        holder.openUrlButton = (Button) rowView.findViewById(R.id.btn_openurl);
        TextView cutLineView = (TextView) rowView.findViewById(R.id.v_cutline);
        ViewGroup.LayoutParams lp = cutLineView.getLayoutParams();
        ItemJsonBean model = items.get(position);

        ViewGroup.LayoutParams params = holder.image.getLayoutParams();
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Two images fit side by side in the screen width minus 20 pixels: a 1080-pixel screen
        // gives (1080 - 20) / 2 = 530 for both width and height.
        params.height = (screenWidth - 20) / 2;
        params.width = (screenWidth - 20) / 2;
        // The cut line is 20 pixels taller than the image, which is 550 in that example.
        lp.height = params.height + 20;
        holder.image.setLayoutParams(params);
        cutLineView.setLayoutParams(lp);
        imageLoader.displayImage(model.getPic(), holder.image, displayOptions);

        if (action.equals("replace")) {
            holder.replaceButton.setVisibility(View.VISIBLE);
            holder.replaceButton.setOnClickListener(new FavorItemClickListener(this, position));
        } else {
            holder.replaceButton.setVisibility(View.GONE);
        }

        holder.name.setText("" + model.getItem());
        // A null unit price leaves the money field empty rather than showing text for null.
        if (model.getUnit_price() != null) {
            holder.money.setText(String.valueOf(model.getUnit_price()));
        } else {
            holder.money.setText("");
        }
        holder.price.setText("单价:" + model.getUnit_price());
        holder.count.setText("数量:" + model.getQuantity());


        holder.openUrlButton.setOnClickListener(new FavorBuyLinkClickListener(this, model));

        return rowView;
    }

    /**
     * Groups the views looked up from one inflated row so that getView can fill them.
     */
    static class ItemViewHolder {
        TextView name;
        TextView money;
        UrlTextView remark;
        ImageView image;
        ImageButton replaceButton;
        LinearLayout layout;
        TextView price;
        TextView count;
        Button openUrlButton;
    }
}
