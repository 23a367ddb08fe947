package com.cyretor.functions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A date filter entry: its type ("ALL", "YEAR" or "MONTH"), the year or month it stands for and
 * whether it is chosen.
 */
public class DateTextView extends TextView {

	/**
	 * These are set only through the setters. Until then, type is null, date 0 and clicked false.
	 */
	private String type;
	private int date;
	private boolean clicked;

	/**
	 * This constructor lets the view be inflated from a layout.
	 */
	public DateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public boolean isClicked() {
		return clicked;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}
}
