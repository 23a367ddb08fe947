/*
 * Runs the e-mail login call on a background thread, then on the UI thread parses the answer and
 * reports either a PasasUser or a failure.
 */
package requests;

import android.os.AsyncTask;

import objects.PasasUser;

import org.ksoap2.serialization.SoapObject;

/**
 * Logs in with a Pasas e-mail and the md5 of its password.
 */
public class AsyncTaskLoginPasas extends AsyncTask<String, Void, SoapObject> {

	private AsyncTaskLoginPasasComplete<String> callback;
	public String password;
	public String email;
	
    /**
     * The constructor takes the password before the e-mail, the reverse of the service call's
     * order.
     */
    public AsyncTaskLoginPasas(AsyncTaskLoginPasasComplete<String> cb, String password, String email){
        this.callback = cb;
        this.password = password;
        this.email = email;
    }

	@Override
	protected SoapObject doInBackground(String... params) {
		return IPhoneWebService.LoginPasas(email, password);
	}
	
	@Override
	protected void onPostExecute(final SoapObject response) {
		// A null response and an unreadable answer both end in the failure callback with null.
		PasasUser user = response == null ? null : IPhoneWebServiceParser.LoginPasas(response);
		
		if(user == null) {
			callback.onTaskLoginPasasFailed(null);
		} else {
			callback.onTaskLoginPasasComplete(user);
		}
	}
}
