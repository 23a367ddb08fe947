/*
 * Loads the publications list for a user and device in the background. The constructor fixes the
 * request and doInBackground makes the web call. onPostExecute parses the reply into a
 * Publications array and passes it to the complete callback, or calls the failed one with null.
 */
package requests;

import android.os.AsyncTask;

import objects.Publications;

import org.ksoap2.serialization.SoapObject;

public class AsyncTaskGetPublications extends AsyncTask<String, Void, SoapObject> {

	private AsyncTaskGetPublicationsComplete<String> callback;
	public int userID;
	public String udid;
	
    public AsyncTaskGetPublications(AsyncTaskGetPublicationsComplete<String> cb, int userID, String udid){
        this.callback = cb;
        this.userID = userID;
        this.udid = udid;
    }

	@Override
	protected SoapObject doInBackground(String... params) {
		SoapObject response = IPhoneWebService.GetPublications(userID, udid);
		
		return response;
	}
	
	@Override
	protected void onPostExecute(final SoapObject response) {
		if(response == null) {
			callback.onTaskGetPublicationsFailed(null);
		} else {
			Publications[] publications = IPhoneWebServiceParser.GetPublications(response);
			
			if(publications == null) {
				callback.onTaskGetPublicationsFailed(null);
			} else {
				callback.onTaskGetPublicationsComplete(publications);
			}
		}
	}
}
