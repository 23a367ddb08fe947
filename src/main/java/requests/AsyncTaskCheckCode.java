/*
 * Checks a code for a user and device in the background and reports the parsed result. The
 * constructor stores the request, doInBackground makes the web call, and onPostExecute parses the
 * reply into a Code on the UI thread.
 */
package requests;

import android.os.AsyncTask;

import objects.Code;

import org.ksoap2.serialization.SoapObject;

public class AsyncTaskCheckCode extends AsyncTask<String, Void, SoapObject> {

	private AsyncTaskCheckCodeComplete<String> callback;
	public String code;
	public int userID;
	public String udid;
	
    public AsyncTaskCheckCode(AsyncTaskCheckCodeComplete<String> cb, String code, int userID, String udid){
        this.callback = cb;
        this.code = code;
        this.userID = userID;
        this.udid = udid;
    }

	@Override
	protected SoapObject doInBackground(String... params) {
		SoapObject response = IPhoneWebService.CheckCode(code, userID, udid);
		
		return response;
	}
	
	@Override
	protected void onPostExecute(final SoapObject response) {
		if(response == null) {
			callback.onTaskCheckCodeFailed(null);
		} else {
			Code code = IPhoneWebServiceParser.CheckCode(response);
			
			// A reply that does not parse into a Code is reported the same way as no reply at all.
			if(code == null) {
				callback.onTaskCheckCodeFailed(null);
			} else {
				callback.onTaskCheckCodeComplete(code);
			}
		}
	}
}
