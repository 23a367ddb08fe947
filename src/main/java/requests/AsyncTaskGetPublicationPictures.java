/*
 * Fetches the picture links of one file for a user and device. The SOAP call runs in
 * doInBackground. onPostExecute parses the reply into a list of link strings and calls the failed
 * callback with null when either the reply or the parsed list is null.
 */
package requests;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class AsyncTaskGetPublicationPictures extends AsyncTask<String, Void, SoapObject> {

	private AsyncTaskGetPublicationPicturesComplete<String> callback;
	public int fileID;
	public int userID;
	public String udid;
	
    public AsyncTaskGetPublicationPictures(AsyncTaskGetPublicationPicturesComplete<String> callback, int fileID, int userID, String udid){
        this.callback = callback;
        this.fileID = fileID;
        this.userID = userID;
        this.udid = udid;
    }

	@Override
	protected SoapObject doInBackground(String... params) {
		SoapObject response = IPhoneWebService.GetPublicationPictures(fileID, userID, udid);
		
		return response;
	}
	
	@Override
	protected void onPostExecute(final SoapObject response) {
		if(response == null) {
			callback.onTaskGetPublicationPicturesFailed(null);
		} else {
			// An empty list is not null, so it still goes to the complete callback.
			ArrayList<String> listOfImagesLinks = IPhoneWebServiceParser.GetPublicationPictures(response);
			
			if(listOfImagesLinks == null) {
				callback.onTaskGetPublicationPicturesFailed(null);
			} else {
				callback.onTaskGetPublicationPicturesComplete(listOfImagesLinks);
			}
		}
	}
}
