/*
 * Asks the web service for a version string in the background and parses it on the UI thread. A
 * missing reply and a reply the parser turns into null both end in onTaskCheckVersionFailed(null).
 * Otherwise the string goes to onTaskCheckVersionComplete.
 */
package requests;

import android.os.AsyncTask;

import org.ksoap2.serialization.SoapObject;

public class AsyncTaskCheckVersion extends AsyncTask<String, Void, SoapObject> {

	private AsyncTaskCheckVersionComplete<String> callback;
	
    public AsyncTaskCheckVersion(AsyncTaskCheckVersionComplete<String> cb){
        this.callback = cb;
    }

	@Override
	protected SoapObject doInBackground(String... params) {
		SoapObject response = IPhoneWebService.CheckVersion();
		
		return response;
	}
	
	@Override
	protected void onPostExecute(final SoapObject response) {
		if(response == null) {
			callback.onTaskCheckVersionFailed(null);
		} else {
			String version = IPhoneWebServiceParser.CheckVersion(response);
			
			if(version == null) {
				callback.onTaskCheckVersionFailed(null);
			} else {
				callback.onTaskCheckVersionComplete(version);
			}
		}
	}
}
