/*
 * Stand-in for the app's PDF viewer (a renderer is not rebuilt, and Android's PdfRenderer can't
 * be built under Robolectric): it shows the name and size of the file that the intent's data
 * names, and an error for a file it can't read.
 */
package com.cyretor.ui.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cyretor.R;
import com.cyretor.functions.Main;

import java.io.File;

public class ViewerActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		setContentView(text);
		File file = getIntent().getData() == null ? null : new File(getIntent().getData().getPath());
		if (file != null && file.isFile() && file.canRead()) {
			text.setText(file.getName() + "\n" + file.length() + " B");
		} else {
			Main.showAlertBuilder(this, R.string.information, R.string.error, R.string.ok);
		}
	}
}
