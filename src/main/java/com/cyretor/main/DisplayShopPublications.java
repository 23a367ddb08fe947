/*
 * Shows the shop's publications in a fragment. On view creation it sets the navigation title and
 * inflates the layout. When the device is online it asks Main to fetch publications, with this
 * fragment as the completion callback; otherwise it shows a no-connection alert. On completion,
 * the stored publications are drawn into a table whose column count and background follow the
 * screen orientation. The drawing helper also receives this fragment, whose onTouch dims a pressed
 * view and opens the shop files screen for that view's id.
 */
package com.cyretor.main;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.cyretor.R;
import com.cyretor.alerts.onAboutAppAlertDialog;
import com.cyretor.functions.Main;

import java.util.ArrayList;

import objects.Publications;

import requests.AsyncTaskHandlePublicationsComplete;

public class DisplayShopPublications extends SherlockFragment implements AsyncTaskHandlePublicationsComplete<String>, View.OnTouchListener {
	
	private Context mContext;
	private Main main;
	private LinearLayout fragmentLayout;
	private FragmentActivity faActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initializer must run first, because the title call below casts faActivity and the
		// request uses mContext and main.
		initializer();
		((TabsFragmentActivity)faActivity).navigation_bar.setTitle(R.string.message_title_shop);	
		// A null container means there is no parent to attach to, so no view is built and no
		// request is sent.
		if (container == null) {
        	return null;
        } else {
        	try {          	
        		// attachToRoot is false because the fragment manager adds the returned view to the
        		// container itself.
        		fragmentLayout = (LinearLayout) inflater.inflate(R.layout.display_shop_publications, container, false);
        	} catch (OutOfMemoryError e) {
        	}
        	if (Main.isOnline(faActivity)) {
    			// Passing the fragment as callback makes onTaskHandlePublicationsComplete or
    			// onTaskHandlePublicationsFailed run when the request ends.
    			main.handlePublicatons(mContext, DisplayShopPublications.this, Main.retrieveUserIDToSharedPreferences(mContext),
    					Main.getDeviceID(mContext));
    		} else {
    			try {
    				Main.showAlertNoneInternetConnection(mContext);
    			} catch (Exception e) {
    			}
    		}
        } 		
		return fragmentLayout;	
	}
	
	public void initializer() {
		mContext = getActivity();
		main = new Main();
		faActivity = super.getActivity();
	}
	
	@Override
	public void onTaskHandlePublicationsComplete() {
		// Reads the publications Main stored for this context, which the completed request has
		// filled.
		ArrayList<Publications> publications = main.getPublications(mContext);
		// Portrait keeps three columns on the tall background, and landscape switches to five
		// columns on the wide one, so a device turned sideways gets 5 cells per row.
		int numCol = 3;
		int background = R.drawable.fonas800x1280;
		try {
			Configuration config = getResources().getConfiguration();
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				numCol = 5;
				background = R.drawable.fonas1280x800;
			}
			// Draws into the table inside fragmentLayout, so onCreateView must already have
			// inflated the layout.
			DisplayHelper.drawPublications(publications, numCol, background,
					(TableLayout)fragmentLayout.findViewById(R.id.tblLayout), getActivity(), this);
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onTaskHandlePublicationsFailed() {
		DialogFragment failedAlertOnLogin = onAboutAppAlertDialog.newInstance(R.string.information, R.string.message_error);
		failedAlertOnLogin.show(faActivity.getSupportFragmentManager(), "dialog");
	}

	public static void doPressOKOnError() {}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press dims the view to half opacity. Release restores it and opens the files screen.
		// Cancel only restores it, so a touch dragged away opens nothing.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			try {
				// View.setAlpha exists only from API 11; older platforms throw NoSuchMethodError,
				// and a zero-length AlphaAnimation with fillAfter then holds the same opacity.
				v.setAlpha(0.5f);
			} catch (NoSuchMethodError e) {
				AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
				alpha.setDuration(0);
				alpha.setFillAfter(true);
				v.startAnimation(alpha);
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) { 
			try {
				v.setAlpha(1.0f);
			} catch (NoSuchMethodError e) {
				AlphaAnimation alpha = new AlphaAnimation(1F, 1F);
				alpha.setDuration(0); 
				alpha.setFillAfter(true);
				v.startAnimation(alpha);
			}
			
			((TabsFragmentActivity) mContext).startShopFilesActivity(v.getId());
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			try {
				v.setAlpha(1.0f);
			} catch (NoSuchMethodError e) {
				AlphaAnimation alpha = new AlphaAnimation(1F, 1F);
				alpha.setDuration(0);
				alpha.setFillAfter(true);
				v.startAnimation(alpha);
			}
		}
		// Returning true consumes every event, so the view keeps receiving the UP or CANCEL of the
		// same gesture.
		return true;
	}

}
