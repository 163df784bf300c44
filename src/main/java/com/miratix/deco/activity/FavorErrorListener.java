/*
 * Error listener for favour requests from an item list: it turns the adapter's select mode back
 * on, then lets VolleyErrorListener report the network error.
 */
package com.miratix.deco.activity;

import android.content.Context;

import com.android.volley.VolleyError;
import com.miratix.deco.adapter.ItemListAdapterNew;
import com.miratix.deco.listener.VolleyErrorListener;

/**
 * A failed favour request of an item list shows the network error, and the list's favourite buttons
 * work again.
 */
class FavorErrorListener extends VolleyErrorListener {
	private ItemListAdapterNew adapter;

	FavorErrorListener(Context context, ItemListAdapterNew adapter) {
		super(context);
		this.adapter = adapter;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Done first, so the list is usable again by the time the error is reported.
		adapter.setSelectMode(true);
		super.onErrorResponse(error);
	}
}
