/*
 * A fragment that shows the user's publications as a table of tiles and reacts to touches on them.
 * onCreateView calls initializer first, so the host activity and Main helper are ready before the
 * title is set and before onStart calls populateTable. The fragment passes itself to
 * DisplayHelper.drawPublications. In onTouch, pressing a view dims it, releasing restores it and
 * opens files for that view's id, and cancelling only restores it.
 */
package com.cyretor.main;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.cyretor.R;
import com.cyretor.functions.Main;

import java.util.ArrayList;

import objects.Publications;

public class DisplayMyPublications extends SherlockFragment implements View.OnTouchListener {
	/**
	 * Host activity, cast from getActivity() in initializer; it supplies the navigation bar and
	 * the file-opening call.
	 */
	private TabsFragmentActivity mContext;
	private Main main;
	private LinearLayout theLayout;
		
	//inflating view option
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	initializer();
    	mContext.navigation_bar.setTitle(R.string.message_title_all_publications);
    	
        if (container == null) {
            return null;
        }else
        	try
            {
        		// attachToRoot is false because the returned view is attached to the container by
        		// the fragment machinery.
        		theLayout =(LinearLayout) inflater.inflate(R.layout.display_my_publications, container, false);
            }
            catch(OutOfMemoryError e) 
            {
            }
        return theLayout;
    }
    
    public void populateTable(LinearLayout theLayout){
    	try{
    		TableLayout layout = (TableLayout)theLayout.findViewById(R.id.tblLayout);
    		// Clears earlier tiles, since onStart rebuilds the table each time and would otherwise
    		// duplicate them.
    		if(layout.getChildCount()>0)
    			layout.removeAllViews();
    		
    		//Getting the list of the user's publications
    		ArrayList<Publications> publications = main.getUserPublications(mContext);
    		// Portrait uses 3 columns and the 800x1280 background; landscape switches to 5 columns
    		// and 1280x800.
    		int numCol = 3;
    		int fonas = R.drawable.fonas800x1280;
    		Configuration config = getResources().getConfiguration();
			if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				//More columns in Landscape orientation
				numCol = 5;
				fonas = R.drawable.fonas1280x800;
			}	
			DisplayHelper.drawPublications(publications, numCol, fonas, layout, this.getActivity(), this);
		}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    @Override
    public void onResume() {    	
        super.onResume();
    }
    
    @Override
    public void onStart() {    	
        super.onStart();
        // onStart follows onCreateView and runs again whenever the fragment returns to view, so
        // the list is reloaded each time.
        populateTable(theLayout);
    }
     
    public void initializer() {    	
    	mContext = (TabsFragmentActivity)getActivity();
    	main = new Main();
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			//Clicked begin
			try {
				v.setAlpha(0.5f);
			}
			catch(NoSuchMethodError s) {
				//Older devices lack View.setAlpha, so an AlphaAnimation simulates it
				AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
				// A zero duration with fillAfter makes the fixed alpha apply at once and stay
				// after the animation ends.
				alpha.setDuration(0);
				alpha.setFillAfter(true);
				v.startAnimation(alpha);
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP) {
			//Clicked end successfully
			try {
				v.setAlpha(1f);
			}
			catch(NoSuchMethodError s) {
				//Older devices lack View.setAlpha, so an AlphaAnimation simulates it
				AlphaAnimation alpha = new AlphaAnimation(1, 1);
				alpha.setDuration(0);
				alpha.setFillAfter(true);
				v.startAnimation(alpha);
			}
			mContext.startMyFilesActivity(v.getId());
		}
		else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
			//Clicked end unsuccessfully
			try {
				v.setAlpha(1f);
			}
			catch(NoSuchMethodError s) {
				//Older devices lack View.setAlpha, so an AlphaAnimation simulates it
				AlphaAnimation alpha = new AlphaAnimation(1, 1);
				alpha.setDuration(0);
				alpha.setFillAfter(true);
				v.startAnimation(alpha);
			}
		}
		// Returning true claims the gesture, so the later ACTION_UP or ACTION_CANCEL for this
		// touch comes back here.
		return true;
	}
}
