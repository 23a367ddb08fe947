package com.cyretor.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.cyretor.R;
import com.cyretor.functions.Main;

import requests.AsyncTaskAbout;
import requests.AsyncTaskAboutComplete;

/**
 * Fragment showing the description about the application
 *
 */

public class DisplayHelp extends SherlockFragment implements AsyncTaskAboutComplete<String>{

    private FragmentActivity faActivity;
    private LinearLayout linear;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // faActivity must be set before the title and getAboutAppFromWeb use it.
        initializer();

        ((TabsFragmentActivity) faActivity).navigation_bar.setTitle(R.string.message_title_about_app);


        if (container == null) {
            return null;
        }

        // If inflation runs out of memory, linear keeps its previous value (null on the first
        // call), and the catch in showDescription absorbs the failure that follows.
        try{
            linear = (LinearLayout) inflater.inflate(R.layout.display_help, container, false);
        }catch (OutOfMemoryError e){

        }
        getAboutAppFromWeb();

        return linear;
    }

    /**
     * Initialize global variables
     */
    public void initializer(){
        faActivity = super.getActivity();
    }

    /**
     * Get about app from web, or from cache when we haven't internet
     */
    public void getAboutAppFromWeb(){

        // Offline, the cached text is shown at once. Online, the fetched text is cached in
        // onTaskAboutComplete.
        if(Main.isOnline(faActivity)){
            new AsyncTaskAbout(this).execute("");
        }else{
            updateAboutApp();
        }
    }

    /**
     * Retrieve data from cache and show them
     */
    public void updateAboutApp(){

        String about = Main.getAboutApp(faActivity);

        showDescription(about);

    }

    /**
     * Show description on the screen
     * @param desc description to show
     */
    public void showDescription(String desc){
        try{

            TextView textView = (TextView) linear.findViewById(R.id.text_view_about);
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            textView.setText(desc);


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void doPressOKOnError(){

    }

    /**
     * After task of getting description from web we have to save it and show them
     */
    @Override
    public void onTaskAboutComplete(String desc) {


        // Cached before it is shown, so later offline or failed loads show this text.
        Main.setAboutApp(faActivity, desc);
        showDescription(desc);
    }

    /**
     * If the description can't be got from web, the cached one is shown.
     */
    @Override
    public void onTaskAboutFailed(String result) {
        updateAboutApp();
    }

}
