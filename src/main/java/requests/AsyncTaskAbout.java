/*
 * Fetches the about text off the UI thread and hands it to a callback. doInBackground both calls
 * the web service and parses the reply, so onPostExecute only picks the callback.
 */
package requests;

import android.os.AsyncTask;

import com.cyretor.main.DisplayHelp;

import org.ksoap2.serialization.SoapObject;

public class AsyncTaskAbout extends AsyncTask<String, Void, String> {

	private AsyncTaskAboutComplete<String> callback;
	
    public AsyncTaskAbout(DisplayHelp faActivity) {
        this.callback = faActivity;
    }
	
	@Override
	protected void onPostExecute(final String response) {
		if(response == null) {
			// Response is null on this branch, so the failed callback receives null.
			callback.onTaskAboutFailed(response);
		} else {
			callback.onTaskAboutComplete(response);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		SoapObject response = IPhoneWebService.About();
		
		if(response == null) {
			return null;
		} else {
			String about = IPhoneWebServiceParser.About(response);
			
			return about;
		}
	}

}
