/*
 * Inflates the bookmarks layout as this fragment's view, or gives no view when there is no parent
 * container.
 */
package com.cyretor.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.cyretor.R;

/**
 * Fragment showing the bookmarks layout.
 *
 */
public class DisplayBookmarks extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		LinearLayout linear;
		// Passing false leaves attaching to the fragment manager, which adds the returned view to
		// the container itself.
		linear = (LinearLayout) inflater.inflate(R.layout.display_bookmarks,
				container, false);

		return linear;
	}

}
