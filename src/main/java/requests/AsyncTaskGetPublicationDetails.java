/*
 * Loads file records for one publication, user and device, with year and month strings plus page
 * number and page size. The constructor stores the request and doInBackground calls the web
 * service. onPostExecute then parses the SOAP reply into a Files array on the UI thread and
 * chooses success or failure.
 */
package requests;

import android.os.AsyncTask;

import objects.Files;

import org.ksoap2.serialization.SoapObject;

public class AsyncTaskGetPublicationDetails extends AsyncTask<String, Void, SoapObject> {

	private AsyncTaskGetPublicationDetailsComplete<String> callback;
	public int userID;
	public String udid;
	public int publicationID;
	public String pubYear;
	public String month;
	public int pageNum;
	public int pageSize;
	
    public AsyncTaskGetPublicationDetails(AsyncTaskGetPublicationDetailsComplete<String> cb, int userID, String udid, int publicationID, String pubYear, String month, int pageNum, int pageSize){
        this.callback = cb;
        this.userID = userID;
        this.udid = udid;
        this.publicationID = publicationID;
        this.pubYear = pubYear;
        this.month = month;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }

	@Override
	protected SoapObject doInBackground(String... params) {
		// Arguments go out in the service's order, publication ID before user ID, which differs
		// from the constructor's order.
		SoapObject response = IPhoneWebService.GetPublicationDetails(publicationID, userID, udid, pubYear, month, pageNum, pageSize);
		
		return response;
	}
	
	@Override
	protected void onPostExecute(final SoapObject response) {
		if(response == null) {
			callback.onTaskGetPublicationDetailsFailed(null);
		} else {
			Files[] files = IPhoneWebServiceParser.GetPublicationDetails(response);
			
			if(files == null) {
				callback.onTaskGetPublicationDetailsFailed(null);
			} else {
				callback.onTaskGetPublicationDetailsComplete(files);
			}
		}
	}
}
