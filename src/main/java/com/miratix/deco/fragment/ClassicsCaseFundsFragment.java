/*
 * Shows the cost items of the program whose id is stored under the vpid preference, fetching them
 * from the funds endpoint on each resume and opening FundsDetailActivity read-only when an item is
 * tapped. Responses and errors go to FundsResponseListener and FundsErrorListener, which both
 * receive this fragment, while its own onErrorResponse and handleResponse do nothing. FundsAdapter
 * renders fundsItems with a name and a formatted price.
 */
package com.miratix.deco.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.miratix.deco.ApiConfig;
import com.miratix.deco.R;
import com.miratix.deco.activity.FundsDetailActivity;
import com.miratix.deco.jsonbean.FundsTypeJsonBean;
import com.miratix.deco.request.CacheRequest;
import com.miratix.deco.utils.UiUtils2;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassicsCaseFundsFragment extends BaseFragment implements
        OnItemClickListener {

    protected static final String TAG = ClassicsCaseFundsFragment.class
            .getSimpleName();
    private String vpId;
    TextView totalMoneyText;
    ListView listView;
    ArrayList<FundsTypeJsonBean> fundsItems;

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The id is read once per attach, defaulting to "0"; a later change to the preference is
        // not seen until the fragment attaches again.
        vpId = preferences.getString("vpid", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragmentlayout_my_funds,
                container, false);
        totalMoneyText = (TextView) view.findViewById(R.id.tv_total_money);
        listView = (ListView) view.findViewById(R.id.lv_funds);
        listView.setOnItemClickListener(this);

        return view;
    }

    /**
     * Posts the program id as pid to the funds endpoint, handing this fragment to both listeners.
     */
    private void requestFunds() {
        String url = ApiConfig.host() + "mouth.php?" + "s=programApi&m=funds";
        CacheRequest request = new CacheRequest();
        request.url = url;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pid", vpId);
        request.params = params;
        super.requestWithCacheFlag(request, new FundsResponseListener(this),
                new FundsErrorListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Intent intent = new Intent(getActivity(), FundsDetailActivity.class);
        intent.putExtra("pid", vpId);
        // The row position indexes fundsItems directly, since the list has no header rows.
        intent.putExtra("category", fundsItems.get(position).getCategory());
        // The detail screen opens with source readOnly, plus the item's category, name, wiki name
        // and wiki address.
        intent.putExtra("source", "readOnly");
        intent.putExtra("name", fundsItems.get(position).getItem());
        intent.putExtra("wiki_name", fundsItems.get(position).getWiki_name());// 百科的名字
        intent.putExtra("wiki_url", fundsItems.get(position).getWiki_url());// 百科的url地址
        startActivity(intent);

    }


    @Override
    public void onResume() {
        super.onResume();

        com.umeng.analytics.MobclickAgent.onPageStart("MainScreen");

        // Requesting on every resume refreshes the items after returning from the detail screen.
        requestFunds();
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("MainScreen");

    }


    static class FundsViewHolder {
        TextView nameText;
        TextView priceText;
        TextView detailText;
    }


    class FundsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty so the list can draw before the first response.
            return fundsItems == null ? 0 : fundsItems.size();
        }

        @Override
        public Object getItem(int position) {
            return fundsItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FundsViewHolder holder;
            View view;

            // Recycled rows reuse the holder kept in their tag instead of looking the views up
            // again.
            if (convertView != null) {
                view = convertView;
                holder = (FundsViewHolder) view.getTag();
            } else {
                view = View.inflate(getActivity(), R.layout.item_lv_material, null);
                holder = new FundsViewHolder();
                holder.nameText = (TextView) view
                        .findViewById(R.id.tv_item_material_name);
                holder.priceText = (TextView) view
                        .findViewById(R.id.tv_item_material_price);
                view.setTag(holder);
            }
            holder.nameText.setText(fundsItems.get(position).getItem());
            String price = fundsItems.get(position).getCost();
            // A missing or empty cost becomes "0"; the value is parsed with Double.valueOf and
            // formatted by UiUtils2.formatPrice.
            if (price == null || price.isEmpty())
                price = "0";
            holder.priceText.setText(UiUtils2.formatPrice(Double.valueOf(price)));
            return view;
        }
    }





    @Override
    public void onErrorResponse(VolleyError error) {

    }

    public void handleResponse(String response) {

    }



}
