/*
 * Shared helpers for a publication-reading app: they format byte sizes, check email text, show or
 * hide the keyboard and fade views, build paths under per-publication private folders, run single
 * queries through DataBaseHelper, and keep user settings in SharedPreferences. Most database
 * helpers open a new DataBaseHelper, make one call and close it again; createOrOpenDB instead
 * returns the helper still open. The instance side drives two asynchronous flows through
 * callbacks: handleFileDownloading saves the button, context and FileButton in fields before
 * starting a DownloadWidget, and handlePublicatons saves a callback and context before starting
 * AsyncTaskGetPublications, then DownloadFiles. The callbacks read those fields, so the start
 * method must run on the same instance first, and starting again before the callback arrives
 * replaces what the earlier call saved.
 */
package com.cyretor.functions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.cyretor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import objects.Files;
import objects.Publications;

import requests.AsyncTaskDownloadFileComplete;
import requests.AsyncTaskDownloadFilesComplete;
import requests.AsyncTaskGetPublications;
import requests.AsyncTaskGetPublicationsComplete;
import requests.AsyncTaskHandlePublicationsComplete;

/** Bendros pagalbinės funkcijos **/

@SuppressLint("NewApi")
public class Main  implements 
		AsyncTaskGetPublicationsComplete<String>,
		AsyncTaskDownloadFilesComplete<String>,
		AsyncTaskDownloadFileComplete<String>{
	
	/**
	 * Name of the database file in the context's database folder; in this class only
	 * backUpDataBase reads it.
	 */
	private static final String DATABASE_NAME = "Duomenys.sqlite";
	
	/**
	 * Default paging values; getUserFiles has its own pageNum and pageSize parameters, which
	 * shadow these fields inside it.
	 */
	public static final int pageSize = 18;
	
	public static final int pageNum = 1;
	
	/**
	 * Payment and shop identifiers for callers to compare against; no method in this class reads
	 * them.
	 */
	public static final int singlePaymentID = 1;
	
	public static final int subscription3 = 2;
	
	public static final int subscription6 = 3;
	
	public static final int subscription12 = 4;
	
	public static final int creditID = 4;
	
	public static final int shopID = 6;

	// Konvertuoti baitus į tekstą megabaitais (mažiau nei 1 MB - null)
	public static String convertToStringRepresentation(final long value){
		
	     // Only one unit exists, so any size at or above the threshold is shown in megabytes,
	     // however large.
	     final String[] units = new String[] { "MB" };
	     String result = null;
	     // 1048576 is 1024 × 1024; for example 1572864 bytes gives "1.5 MB", while 1048575 bytes
	     // returns null.
	     if(value >= 1048576L){
	        result = format(value, 1048576L, units[0]);
	     }
	     return result;
	}
	
	/**
	 * Divides only when divider is above 1, then prints with grouping and at most one decimal:
	 * 5242880 / 1048576 = 5.0 prints "5 MB". Separators follow the default locale, which
	 * setDefaultLang and changeLocalization change.
	 */
	private static String format(final long value, final long divider, final String unit){
	   final double result =
	      divider > 1 ? (double) value / (double) divider : (double) value;
	   return new DecimalFormat("#,##0.#").format(result) + " " + unit;
	}
	
	// Parodyti klaviatūrą
	public static void showKeyboeard (Context mContext){

    	// toggleSoftInput flips the keyboard state, so calling this while the keyboard is already
    	// showing hides it.
    	InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Activity.INPUT_METHOD_SERVICE); 

    	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
    }
	
	public static boolean isEmailValid(String email) {
		
	        boolean isValid = false;

	        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
	        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
	        // A null email throws NullPointerException here, since Pattern.matcher rejects null.
	        Matcher matcher = pattern.matcher(email);
	        
	        if (matcher.matches()) {
	            isValid = true;
	        }        
	
	        return isValid;
	}	
	
	public static void hideKeyboard (Context mContext, View v){
		
		InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// The keyboard is hidden for the window that v belongs to, so v must be attached to a
		// window for its token to be useful.
		mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}	
	
	@SuppressLint("NewApi")
	public static void animateButtonPress(View v){
		
		// setAlpha exists only from API 11; on older devices the NoSuchMethodError branch gets the
		// same 0.5 look with a zero-length AlphaAnimation that fillAfter keeps in place.
		try {
		    v.setAlpha(0.5f);
		} catch (NoSuchMethodError e) {
			
		    AlphaAnimation alpha = new AlphaAnimation(0.5F, 0.5F);
	        alpha.setDuration(0); // Make animation instant
	        alpha.setFillAfter(true); // Tell it to persist after the animation ends
	        v.startAnimation(alpha);	
		}
	}
	
	@SuppressLint("NewApi")
	public static void animateButtonRelease(View v){
		
		try {
		    // Undoes animateButtonPress by the same two routes, returning the view to full
		    // opacity.
		    v.setAlpha(1.0f);
		} catch (NoSuchMethodError e) {
			
		    AlphaAnimation alpha = new AlphaAnimation(1.0F, 1.0F);
	        alpha.setDuration(0); // Make animation instant
	        alpha.setFillAfter(true); // Tell it to persist after the animation ends
	        v.startAnimation(alpha);			
		}
	}
	
	@SuppressLint("NewApi")
	public static void hideViewAnimated(View v, Context context, boolean animate){
		
		// The view is disabled before it fades, so it stops taking input even while it is still
		// visible during the animation.
		v.setEnabled(false);
		
		if (animate){
			
			Animation animationFadeOut = AnimationUtils.loadAnimation(context, R.anim.fadeout);
			
		   	v.startAnimation(animationFadeOut);		
		}
		else{

			try {
			    // Without animation the view becomes fully transparent at once; on pre-API-11
			    // devices a zero-length, fill-after animation holds alpha 0.
			    v.setAlpha(0f);
			} catch (NoSuchMethodError e) {
				
			    AlphaAnimation alpha = new AlphaAnimation(0.0F, 0.0F);
		        alpha.setDuration(0); // Make animation instant
		        alpha.setFillAfter(true); // Tell it to persist after the animation ends
		        v.startAnimation(alpha);				
			}			
		}
	}
	
	@SuppressLint("NewApi")
	public static void showViewAnimated(View v, Context context, boolean animate){
		
		// Re-enables input before making the view visible, mirroring hideViewAnimated.
		v.setEnabled(true);
		
		if (animate){
			// When setAlpha exists the view becomes opaque at once; the fadein resource runs only
			// on the NoSuchMethodError path.
			try {
				v.setAlpha(1.0f);
			} catch (NoSuchMethodError e){
				
				Animation animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fadein);
				
				v.startAnimation(animationFadeIn);						
			}			
		}
		else{
			try {
			    v.setAlpha(1.0f);
			} catch (NoSuchMethodError e) {
				
			    AlphaAnimation alpha = new AlphaAnimation(1.0F, 1.0F);
		        alpha.setDuration(0); // Make animation instant
		        alpha.setFillAfter(true); // Tell it to persist after the animation ends
		        v.startAnimation(alpha);				
			}			
		}		
	}
	
	// Susigeneruoti nuotraukos nuoroda ið duomenø faile
	public static String getFileImage(Context context, int LeidinioID, int FailoID){
		
		// The path is <private dir named after LeidinioID>/<FailoID>/pic, the same place
		// handleFileDownloading saves the file's picture; getDir creates only the outer folder, so
		// the file may not exist yet.
		File dir = context.getDir(Integer.toString(LeidinioID), Context.MODE_PRIVATE);
        
		File d = new File(dir, Integer.toString(FailoID));
		
		File file = new File(d, "pic");
		
	    return file.getAbsolutePath();
	}

	// Rodyti praneðimà
	public static void showAlertBuilder(Context context, int title, int message, int buttonText){
		
		// The int arguments are string resource IDs; the button's listener is empty, so pressing
		// it only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(buttonText, new DialogInterface.OnClickListener() 
	    {
				         public void onClick(DialogInterface dialog, int whichButton)
				         {
				             
				         }
	    }); 					
    	// Any exception from show is dropped, so the caller gets no sign that no dialog appeared.
    	try 
		{
			builder.show();
			
		} 
		catch(Exception e) {}
	}
	
	// Susigeneruoti failo nuoroda ið duomenø faile
	public static File getUserFile(Context context, FileButton pressed){
		
    	// Builds the same path that handleFileDownloading uses for the downloaded document; it
    	// does not check that the file exists.
    	File dir = context.getDir(Integer.toString(pressed.getFile().LeidinioID), Context.MODE_PRIVATE);
        
    	File d = new File(dir, Integer.toString(pressed.getFile().FailoID));
		
		File file = new File(d, pressed.getFile().FileName);
		
	    return file;
	}
	
	// Gauti nuotraukà ið serverio
	public static FileButton getImageFromServer(String url, Context context){
		
	    // The new FileButton is returned right after it and the url are handed to
	    // ImageLoader.DisplayImage; the caller does not wait for any image.
	    FileButton image = new FileButton(context);	
	    
	    ImageLoader loader = new ImageLoader(context);
	    
	    loader.DisplayImage(url, image);
	    
	 	return image;
	}
	
	// Kopijuoti failà
	public static void copyFile(File src, File dst) throws IOException {
	    // dst is opened inside the try, so the input channel is closed when opening it throws.
	    FileChannel inChannel = new FileInputStream(src).getChannel();
	    FileChannel outChannel = null;
	    try
	    {
	        outChannel = new FileOutputStream(dst).getChannel();
	        // FileOutputStream replaces any existing dst content, and the copy starts at position
	        // 0 and covers inChannel.size() bytes.
	        inChannel.transferTo(0, inChannel.size(), outChannel);
	    } 
	    finally 
	    {
	        // Both channels are closed even when the transfer throws; the IOException still
	        // reaches the caller.
	        if (inChannel != null)
	            inChannel.close();
	        if (outChannel != null)
	            outChannel.close();
	    }
	}
	
	// Iðtrinti failà ið "Mano leidiniø" (ið duomenø bazës)
	public static boolean deleteFileFromDatabase(Context mContext, int fileID){
		
		DataBaseHelper myDbHelper = new DataBaseHelper(mContext);
		
		myDbHelper.openDataBase();
		
		// The ID goes to the helper as text; the returned flag comes straight from
		// deleteFileFromUserPapers.
		boolean isDeleted = myDbHelper.deleteFileFromUserPapers(Integer.toString(fileID));
		
		myDbHelper.close();
		
		return isDeleted;
	}	
	
	// Gauti publikacijos prenumeratas
	public static boolean pupublicationSubscription(Context mContext, int pubID){
		
		DataBaseHelper myDbHelper = new DataBaseHelper(mContext);
		
		myDbHelper.openDataBase();
		
		Double price3, price6, price12;
		
		boolean state = false;
		
		Publications pub = myDbHelper.selectPublicationsByID(Integer.toString(pubID));
		
		// Subscription is offered only when all three prices are above zero; a missing publication
		// or a null or non-numeric price text offers none.
		try {
			price3 = Double.valueOf(pub.Price3mon);
			price6 = Double.valueOf(pub.Price6mon);
			price12 = Double.valueOf(pub.Price12mon);
			
			// Example: prices "4.99", "8.99" and "0" give false because the 12-month price is not
			// above zero.
			if (price3 > 0 && price6 > 0 && price12 > 0){
				
				state = true;
			}
		} catch (Exception e) {}
		
		// The helper is closed after the catch, so a price that fails to parse still lets the
		// connection close.
		myDbHelper.close();
		
		return state;
	}
	
	// Gauti failø skaièiø
	public static int getCountOfUserFiles(Context mContext){
		
		DataBaseHelper myDbHelper = new DataBaseHelper(mContext);
		
		myDbHelper.openDataBase();
		
		// Counts every row in the user-papers table with no publication or date filter, unlike the
		// four-argument overload.
		int answer = myDbHelper.selectFilesCountFromUserPapers();
		
		myDbHelper.close();
		
		return answer;
	}	
	
	// Gauti parsisiųstas publikacijas
	public ArrayList<Publications> getUserPublications(Context context){
		
		DataBaseHelper myDbHelper = new DataBaseHelper(context);
		
		myDbHelper.openDataBase();
		
		// An instance method, unlike most of its neighbours, so callers need a Main object to use
		// it.
		ArrayList<Publications> publications = myDbHelper.selectUserPublications();
		
		myDbHelper.close();
		
		return publications;
	}
	
	// Gauti parsisiųstus failus
	public static ArrayList<Files> getUserFiles(Context context, int publicationID, String yearName, String monthName, int pageNum, int pageSize){
		
		DataBaseHelper myDbHelper = new DataBaseHelper(context);
		
		myDbHelper.openDataBase();
		
		// Filters by publication and by year and month names, then takes the page given by the
		// parameters, not the class constants.
		ArrayList<Files> files = myDbHelper.selectUserFiles(publicationID, yearName, monthName, pageNum, pageSize);
		
		myDbHelper.close();
		
		return files;
	}		

	// Gauti parsisiųstø failø skaièiø
	public static int getCountOfUserFiles(Context context, int publicationID, String yearName, String monthName){
		
		DataBaseHelper myDbHelper = new DataBaseHelper(context);
		
		myDbHelper.openDataBase();
		
		// Uses the same publication, year and month filter as getUserFiles, without paging, so the
		// two can be paired to size a paged list.
		int answer = myDbHelper.selectCountOfPapers(publicationID, yearName, monthName);
		
		myDbHelper.close();
		
		return answer;
	}		
	
	// Gauti publikacijas pagal ID
	public static Publications getPublicationsByID(Context context, String ID){
		
		
		DataBaseHelper myDbHelper = new DataBaseHelper(context);
		
		myDbHelper.openDataBase();
		
		Publications publications = myDbHelper.selectPublicationsByID(ID);
		
		myDbHelper.close();
		
		return publications;
	}	
	
	// Gauti publikacijas
	public ArrayList<Publications> getPublications(Context context){
		
		DataBaseHelper myDbHelper = new DataBaseHelper(context);
		
		myDbHelper.openDataBase();
		
		ArrayList<Publications> publications = myDbHelper.selectPublications();
		
		myDbHelper.close();
		
		return publications;
	}	
	
	// Tikrinti interneto prisijungimà
	public static boolean isOnline(Context context) {
		
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    
	    // getActiveNetworkInfo is null when no network is active; a network that is still
	    // connecting also counts as online.
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    
	    return false;
	}	
	
	/**
	 * Set by handleFileDownloading and read by onTaskDownloadFileComplete, which relabels and
	 * disables this button.
	 */
	private Button actionButtonInstance;
	/**
	 * Context for the publication flow, set by handlePublicatons and used to open the database in
	 * both of its callbacks.
	 */
	private Context downlaodImagesContext;
	/**
	 * The file whose download is running; its Files record is written into the user-papers table
	 * when the download completes.
	 */
	private FileButton fileButtonDown;
	/**
	 * Context for the file-download flow, used by both download callbacks for strings, dialogs and
	 * the database.
	 */
	private Context handleFileDownloadingContext;
	
	// Parsiųsti pasirinktą failą ir jo nuotrauką
	public void handleFileDownloading(Context context, FileButton choosedFile, Button actionButton){
		
		try
		{
			// Susigeneruoti kelià
			File dir = context.getDir(Integer.toString(choosedFile.getFile().LeidinioID), Context.MODE_PRIVATE);
	        
			File d = new File(dir, Integer.toString(choosedFile.getFile().FailoID));
			
			// getDir has already created the publication folder, so mkdir only adds the FailoID
			// folder; its result is ignored, so an existing folder is not an error.
			d.mkdir();
			
			File file = new File(d, choosedFile.getFile().FileName);
			// The picture is saved as "pic", the name getFileImage later returns.
			File file2 = new File(d, "pic");
			
			// The canonical check runs before any field is set or download starts, so a FileName
			// holding ".." or a separator that resolves outside d throws here and the catch below
			// shows the error, leaving no callback state changed and nothing written.
			if (!isWithinDirectory(d, file)) {
				throw new IOException("Invalid file name");
			}
			
			// Saved only after the path check passes, so a rejected name leaves the previous
			// download's fields untouched.
			this.actionButtonInstance = actionButton;
			handleFileDownloadingContext = context;
			fileButtonDown = choosedFile;
			
			DownloadWidget dw = new DownloadWidget(context);
		
			// This object receives the finish callbacks, which read the three fields just set.
			dw.addCallback(this);
					
			// Two downloads are queued on one widget: the PDF to the document path and the first
			// picture to the "pic" path.
			dw.addUrlToDownload(choosedFile.getFile().PdfLink, file.getAbsolutePath());
			dw.addUrlToDownload(choosedFile.getFile().FirstPicture,file2.getAbsolutePath());
			
			dw.start();		
		}
		catch(Exception e){
			showAlertBuilder(context, R.string.information, R.string.error, R.string.ok);
		}
	}
	
	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first. The added separator
	 * stops a sibling with a longer name from passing: base /x/12 gives "/x/12/", and /x/123/a
	 * does not start with it. A file that resolves to base itself, such as a name of ".", also
	 * fails.
	 */
	private static boolean isWithinDirectory(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}
	
	// Callback apie sëkmingà publikacijos ir failo parsisiuntimà
	public void onTaskDownloadFileComplete(String result)
	{		
		try{
			// The result text is not read; every value comes from the fields that
			// handleFileDownloading saved.
			this.actionButtonInstance.setText(handleFileDownloadingContext.getString(R.string.message_bought));
			this.actionButtonInstance.setEnabled(false);
			
			Files downloadFile = fileButtonDown.getFile(); 
			
			// Records the downloaded file in the user papers so checkFileExistence can later
			// report it; insertIntoUserPaper drops its own errors.
			insertIntoUserPaper
			(
					handleFileDownloadingContext, 
					downloadFile.FailoID,  
					downloadFile.FileNameForUser, 
					downloadFile.LeidinioID, 
					downloadFile.FileUploadDate, 
					downloadFile.FilePrice, 
					downloadFile.FileInShop, 
					downloadFile.StartDate,
					downloadFile.FileName,
					downloadFile.FileDescription
			);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(handleFileDownloadingContext)
				.setTitle(R.string.information)
				.setMessage(R.string.message_succes_downloading)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
		    {
		       public void onClick(DialogInterface dialog, int whichButton)
		       {
		    	   ((Activity)handleFileDownloadingContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		       }
		    }); 
			
			try 
			{
				builder.show();
			} catch(Exception e) {
				((Activity)handleFileDownloadingContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}			
		}
		catch(Exception e){}
	}

	// Callback apie nesëkmingà publikacijos ir failo parsisiuntimà
	public void onTaskDownloadFileFailed(String result)
	{
		// Only shows the error dialog; the action button and screen orientation are left as they
		// were.
		AlertDialog.Builder builder = new AlertDialog.Builder(handleFileDownloadingContext)
		.setTitle(R.string.information)
		.setMessage(R.string.error)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
        {
           public void onClick(DialogInterface dialog, int whichButton)
           {
               
           }
        }); 
		
		try
		{
			builder.show();
		}
		catch(Exception e) {}
	}
	
	/**
	 * Receiver of the final success or failure of the publication flow, set by handlePublicatons.
	 */
	private AsyncTaskHandlePublicationsComplete<String> handlePublicationsCallback;
	
	public void handlePublicatons(Context context, 
	AsyncTaskHandlePublicationsComplete<String> callback, int userID, String udid)
	{
		// Both fields must be set before the task starts, because its callbacks read them.
		this.handlePublicationsCallback = callback;
		this.downlaodImagesContext = context;		
		new AsyncTaskGetPublications(this, userID, udid).execute("");
	}

	
	public void onTaskGetPublicationsComplete(Publications publications[]){
		
		int i;
		DataBaseHelper myDbHelper;
		ArrayList<Publications> pub = new ArrayList<Publications>();
		Publications publication;
		
		myDbHelper = new DataBaseHelper(downlaodImagesContext);
		
		myDbHelper.openDataBase();
		
		for (i = 0; i < publications.length; i++){
		
			try
			{         
				// Each entry is in its own try, so one failing entry is skipped and the rest are
				// still checked.
				publication = publications[i];
				
				// Keeps a publication only when the stored icon date differs from the server's
				// Date, so unchanged publications are not downloaded again.
				boolean isTheSame = myDbHelper.checkPublicationIconInsertDate
						(Integer.toString(publication.PublicationID), publication.Date);
				
				if (!isTheSame){
					pub.add(publication);
				}		
			}
			catch(Exception e) {}
		}
		
		myDbHelper.close();
		
		// Example: 5 publications with 2 changed starts DownloadFiles with those 2; with none
		// changed the flow reports success at once without downloading.
		if (pub.size() > 0){
			new DownloadFiles(this, downlaodImagesContext, pub).execute("");
		}
		else{
			this.handlePublicationsCallback.onTaskHandlePublicationsComplete();
		}
	}

	
	public void onTaskGetPublicationsFailed(String result){
		
		this.handlePublicationsCallback.onTaskHandlePublicationsFailed();
	}

	
	public void onTaskDownloadFilesComplete(ArrayList<Publications> result)
	{
		int i;
		DataBaseHelper myDbHelper;
		File pubdir;
        String photo;
        Publications publication;
        File fileWithinPubDir;
		
		myDbHelper = new DataBaseHelper(downlaodImagesContext);
		
		myDbHelper.openDataBase();
		
		for (i = 0; i < result.size(); i++)
		{
			try {
				publication = result.get(i);
				
				// The stored photo value is the local path <private dir named after
				// PublicationID>/<Logo>, not the server address.
				pubdir = downlaodImagesContext.getDir(Integer.toString(publication.PublicationID), Context.MODE_PRIVATE);
				
				fileWithinPubDir = new File(pubdir, publication.Logo);

				photo = fileWithinPubDir.toString();			
						
				// Prices are stored as they arrived; pupublicationSubscription later parses them
				// as numbers.
				myDbHelper.insertOrReplacePublication(
						publication.PublicationID,
						publication.PublisherID, 
						publication.Name, photo, 
						publication.Date, 
						publication.PublisherInShop, 
						publication.Price3mon, 
						publication.Price6mon, 
						publication.Price12mon);
			} catch(Exception e) {}		
		}
		
		myDbHelper.close();
		
		// Success is reported even if some rows failed, because each row's exception is dropped
		// inside the loop.
		this.handlePublicationsCallback.onTaskHandlePublicationsComplete();
	}

	
	public void onTaskDownloadFilesFailed(String result)
	{
		// A failed download from the flow is passed to the saved callback, the same way a failed
		// fetch is.
		this.handlePublicationsCallback.onTaskHandlePublicationsFailed();
	}
	
	public void create_directory(String dir)
	{
		   // Builds <external storage root>/<dir>/; if that path already exists as a plain file,
		   // mkdirs fails and its result is not checked.
		   String path = Environment.getExternalStorageDirectory()+ "/" + dir + "/";
		   File dir_file = new File(path);
		   if ((dir_file.exists())&&(dir_file.isDirectory()))
		   {
			    Log.v("test", "Already exists?");
		   }
		   else
		   {
			    dir_file.mkdirs();
			    Log.v("test", "Created?");
		   }
	}	
	
	// Sukurti arba atidaryti duomenø bazæ
	public static DataBaseHelper createOrOpenDB(Context cotext)
	 {
		  DataBaseHelper myDbHelper = new DataBaseHelper(cotext);
		  
		  try {
		   // An IOException here becomes an Error, which ordinary exception handlers do not catch.
		   myDbHelper.createDataBase();
		  } catch (IOException ioe) {
		   throw new Error("Unable to create database");
		  }
		  try {
		   myDbHelper.openDataBase();
		  } catch (SQLException sqle) {
		   // android.database.SQLException is unchecked and is rethrown as is; on success the
		   // helper is returned open and the caller must close it.
		   throw sqle;
		  }
		  return myDbHelper;
	 }
	
	// Gauti paslaugà "Apie".
	public static String getAboutApp(Context mContext){
		
		String about;
		DataBaseHelper myDbHelper;
		
		try {
			
			myDbHelper = new DataBaseHelper(mContext);
			
			myDbHelper.openDataBase();
			
			// Returns null both on failure and whatever null selectFromAbout may give, so callers
			// cannot tell the two apart.
			about = myDbHelper.selectFromAbout();
			
			myDbHelper.close();		
			
		} catch(Exception e){ 
			about = null;
		}
		
		return about;
	}
	
	// Sudëti paslaugà "Apie" á duomenø bazæ.
	public static void setAboutApp(Context mContext, String about){
		
		DataBaseHelper myDbHelper;
		
		try {
			
			myDbHelper = new DataBaseHelper(mContext);
			
			myDbHelper.openDataBase();
			
			// Failures are dropped silently, so the caller cannot tell whether the text was saved.
			myDbHelper.insertOrReplaceAbout(about);
			
			myDbHelper.close();		
			
		} catch(Exception e) {}
	}
	
	public static void showAlertNoneInternetConnection (Context mContext){

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(mContext.getString(R.string.information))
				.setMessage(mContext.getString(R.string.message_none_internet_connection));
		
		builder.setPositiveButton(
				mContext.getString(R.string.ok), 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
		
		// Unlike showAlertBuilder, show is not wrapped, so its exceptions reach the caller.
		builder.show();
	}	
	
	// Iðsaugoti failà á "Mano leidiniai" (duomenø bazése).
	public static void insertIntoUserPaper(Context mContext, int FailoID, String FileNameForUser, 
			int LeidinioID,String FileUploadDate, String FilePrice, boolean FileInShop, 
			String StartDate,String FileName,String FileDescription){
		
		DataBaseHelper myDbHelper;
		
		try {
			
			myDbHelper = new DataBaseHelper(mContext);
			
			myDbHelper.openDataBase();
			
			// Every failure, from opening to inserting, is dropped without a message.
			myDbHelper.insertIntoUserPaper(FailoID, FileNameForUser, LeidinioID, FileUploadDate,
					FilePrice, FileInShop, StartDate, FileName, FileDescription);			
			
			myDbHelper.close();				
		} catch (Exception e){}
	}	
	
	// Tikrinti, ar egzistuoja parsisiųstas failas.
	public static boolean checkFileExistence(Context mContext, String FileID){
		
		boolean exist;
		DataBaseHelper myDbHelper;
		
		try {
			
			myDbHelper = new DataBaseHelper(mContext);
			
			myDbHelper.openDataBase();
			
			// False means either not downloaded or a database error, because the catch also
			// returns false.
			exist = myDbHelper.checkIfFileDownloaded(FileID);
			
			myDbHelper.close();	
			
		} catch (Exception e){ exist = false; }
		
		return exist;
	}
	
	// Siųsti klaidų pranešimą.
	public static void checkAndSendErrors(Context mContext){
		
		new ErrorReporter().CheckErrorAndSendMail(mContext);
	}
	
	// Sukurti duomenų bazės atsarginę kopiją išorinėje atmintyje.
	public static boolean backUpDataBase(Context mContext, String DatabaseName){
		
		boolean success = true;
	        
	    // The source is the app's own database, in the context's database folder; the DatabaseName
	    // argument only names the copy in external storage.
	    String currentDBPath = mContext.getDatabasePath(DATABASE_NAME).getPath();
	    // The copy goes to <external storage root>/<DatabaseName>, and FileOutputStream replaces
	    // any file already there.
	    String backupDBPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + DatabaseName;
	    File backupDB = new File(backupDBPath);

		InputStream myInput = null;
		OutputStream myOutput = null;
		
		try {
			
			myInput = new FileInputStream(currentDBPath);
			myOutput = new FileOutputStream(backupDB);

			// transfer byte to inputfile to outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at the end; a 3000-byte database is written as 1024, 1024 and 952
			// bytes.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			
		} catch (IOException e) {
			
			// Only a failure to open, read or write sets false; errors while flushing or closing
			// are dropped and leave success unchanged.
			success = false;
			
			e.printStackTrace();
			
		} finally {
			
			//Close the streams
			try {
				if (myOutput != null) {
					myOutput.flush();
					myOutput.close();
				}
				if (myInput != null) {
					myInput.close();
				}
			} catch (IOException e) {}
		}
	    
	    return success;
	}	
	
	// Gauti MD5 maišą.
	public static String md5(String s) {
	    try {
	        MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
	        digest.reset();
	        // getBytes uses the platform default charset, so the same text can hash differently
	        // where that charset differs.
	        digest.update(s.getBytes());
	        byte[] a = digest.digest();
	        int len = a.length;
	        // MD5 gives 16 bytes, so len << 1 reserves the 32 hex characters needed.
	        StringBuilder sb = new StringBuilder(len << 1);
	        for (int i = 0; i < len; i++) {
	            // Each byte becomes two lowercase hex digits: (byte) 0xAB gives high nibble 10 →
	            // "a" and low nibble 11 → "b"; masking first keeps the sign bit out.
	            sb.append(Character.forDigit((a[i] & 0xf0) >> 4, 16));
	            sb.append(Character.forDigit(a[i] & 0x0f, 16));
	        }
	        return sb.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
	    // null is returned only when MD5 is unavailable.
	    return null;
	}

	// Uþkrauti vartotojo kalbà.
	public static void setDefaultLang(Context mContext){
		
	    // Uses the saved language, or "lt" when none was saved, then sets it as both the JVM
	    // default and the application resources' locale.
	    String languageToLoad = Main.retrieveUserLangToSharedPreferences(mContext); 
	    
	    Locale locale = new Locale(languageToLoad); 
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    mContext.getApplicationContext().getResources().updateConfiguration(config, null);		
	}
	
	public static int getUserValidation(Context mContext){
		
	    SharedPreferences settings = mContext.getSharedPreferences("UserValid", Context.MODE_PRIVATE);
	    
	    // Returns 0 when no value was ever saved.
	    return settings.getInt("Valid", 0);		
	}
	

	public static void saveUserValidationToSharedPreferences(Context mContext, int isValid){
		
	    SharedPreferences settings = mContext.getSharedPreferences("UserValid", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("Valid", isValid);
	    // commit writes synchronously; its success flag is ignored.
	    editor.commit();			
	}
	public static String getDeviceID(Context mContext)
	{
		// Delegates to DeviceUuidFactory and returns the UUID in its text form.
		return new DeviceUuidFactory(mContext).getDeviceUuid().toString();
	}
	
	public static void saveUserIDToSharedPreferences(Context mContext, int userID){
		
	    SharedPreferences settings = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("UserID", userID);
	    editor.commit();		
	}
	
	public static int retrieveUserIDToSharedPreferences(Context mContext){
		
	    SharedPreferences settings = mContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	    // 0 means no user ID has been saved yet.
	    int userID = settings.getInt("UserID", 0);
	    
	    return userID;		
	}		
	
	public static void saveUserLangToSharedPreferences(Context mContext, String lang){
		
	    SharedPreferences settings = mContext.getSharedPreferences("UserLanguage", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putString("Language", lang);
	    editor.commit();		
	}
	
	public static String retrieveUserLangToSharedPreferences(Context mContext){
		
	    SharedPreferences settings = mContext.getSharedPreferences("UserLanguage", Context.MODE_PRIVATE);
	    // Falls back to "lt", the same default setDefaultLang applies on start.
	    String lang = settings.getString("Language", "lt");
	    
	    return lang;		
	}	
	
	public static void saveUserNotifySelectionToSharedPreferences(Context mContext, int position){
		
	    SharedPreferences settings = mContext.getSharedPreferences("UserNotify", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("Notify", position);
	    editor.commit();		
	}
	
	public static int retrieveUserNotifySelectionFromSharedPreferences(Context mContext){
		
	    SharedPreferences settings = mContext.getSharedPreferences("UserNotify", Context.MODE_PRIVATE);
	    // Returns 0 when no notification choice has been saved.
	    int position = settings.getInt("Notify", 0);
	    
	    return position;		
	}	
	
	public static void changeLocalization(Context mContext, String lang){
		
		// Saving first means a later setDefaultLang call restores this language; the lines below
		// apply it now in the same way.
		Main.saveUserLangToSharedPreferences(mContext, lang);
		
	    Locale locale = new Locale(lang); 
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    
	    mContext.getApplicationContext().getResources().updateConfiguration(config, null);		
	}	
}
