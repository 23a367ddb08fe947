package com.cyretor.functions;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import objects.BankLink_Merchants;

/**
 * One grid item per bank: its logo and a check box with its name. The check box's tag is the
 * bank's Integer position.
 */
public class AdapterSelectBank extends BaseAdapter {

	private final Context context;
	private final OnCheckedChangeListener listener;
	private final BankLink_Merchants[] merchants;
	// Items are made once, so a check survives the grid's layout passes.
	private final View[] items;

	/**
	 * The array is used as given, and its length fixes the number of items.
	 */
	public AdapterSelectBank(Context context, OnCheckedChangeListener listener, BankLink_Merchants[] merchants) {
		this.context = context;
		this.listener = listener;
		this.merchants = merchants;
		this.items = new View[merchants.length];
	}

	public int getCount() {
		return merchants.length;
	}

	public Object getItem(int position) {
		return merchants[position];
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * An item is built on its first request and reused after that, so convertView is ignored.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items[position] == null) {
			BankLink_Merchants merchant = merchants[position];
			LinearLayout item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			ImageView logo = new ImageView(context);
			// The logo loads off the UI thread. A null LOGO_URL leaves it empty.
			new ImageLoader(context).DisplayImage(merchant.LOGO_URL, logo);
			// LOGO_WIDTH and LOGO_HEIGHT are used directly as layout sizes in pixels.
			item.addView(logo, new LinearLayout.LayoutParams(merchant.LOGO_WIDTH, merchant.LOGO_HEIGHT));
			CheckBox check = new CheckBox(context);
			check.setText(merchant.NAME);
			// One listener serves every box, and the tag tells which bank's box changed.
			check.setTag(Integer.valueOf(position));
			check.setOnCheckedChangeListener(listener);
			item.addView(check);
			items[position] = item;
		}
		return items[position];
	}
}
