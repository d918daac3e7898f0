/*
 * Holds the rich message list that feeds an ArrayAdapter: refresh swaps in a new list and notifies
 * observers, while getCount and getItem read that list directly, so refresh must run before the
 * adapter is queried.
 */
package com.pribelix.android.sdk.rich;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Adapter holding a list of rich messages
 */
public class OLRichMessageAdapter extends ArrayAdapter<RichMessage> {

	private List<RichMessage> items;

	protected OLRichMessageAdapter(final Context context) {

		super(context, 0);
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public RichMessage getItem(final int position) {

		return items.get(position);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		return null;
	}

	public void refresh(final List<RichMessage> items) {

		this.items = items;
		this.notifyDataSetChanged();
	}
}
