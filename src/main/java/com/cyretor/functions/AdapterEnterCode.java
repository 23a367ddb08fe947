/*
 * Supplies a grid with exactly two fixed views: a single-line code field at position 0 and a send
 * button at position 1. The caller's listeners are attached once in the constructor. The watcher
 * sees each edit, enterListener fires on taps on the field, and editorListener fires on keyboard
 * actions.
 */
package com.cyretor.functions;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView.OnEditorActionListener;

import com.cyretor.R;

/**
 * Two grid items for paying by code: the code field and the send button.
 */
public class AdapterEnterCode extends BaseAdapter {

	private final View[] items = new View[2];

	public AdapterEnterCode(Context context, TextWatcher watcher, OnClickListener enterListener, OnClickListener sendListener,
			OnEditorActionListener editorListener) {
		EditText code = new EditText(context);
		code.setSingleLine();
		code.addTextChangedListener(watcher);
		code.setOnClickListener(enterListener);
		code.setOnEditorActionListener(editorListener);
		Button send = new Button(context);
		send.setText(R.string.message_send);
		send.setOnClickListener(sendListener);
		items[0] = code;
		items[1] = send;
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int position) {
		return items[position];
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is ignored and the same two views are always returned, so typed text and
	 * listeners persist across layout passes.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return items[position];
	}
}
