package com.cyretor.functions;

import android.content.Context;
import android.widget.ImageButton;

import objects.Files;

/**
 * An image button that carries the file it shows.
 */
public class FileButton extends ImageButton {

	/**
	 * Null until setFile is called.
	 */
	private Files file;

	public FileButton(Context context) {
		super(context);
	}

	public Files getFile() {
		return file;
	}

	public void setFile(Files file) {
		this.file = file;
	}
}
