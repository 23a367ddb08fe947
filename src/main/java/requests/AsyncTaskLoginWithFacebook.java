/*
 * Fetches the signed-in user's profile on a background thread and, on the UI thread, reports its
 * id or a failure.
 */
package requests;

import android.os.AsyncTask;

import com.facebook.android.Facebook;

import org.json.JSONObject;

/**
 * Asks Facebook for the signed-in user and reports that user's id.
 */
public class AsyncTaskLoginWithFacebook extends AsyncTask<String, Void, String> {

	private AsyncTaskLoginWithFacebookCompletes<String> callback;
	public Facebook facebook;
	
    public AsyncTaskLoginWithFacebook(AsyncTaskLoginWithFacebookCompletes<String> cb, Facebook facebook){
        this.callback = cb;
        this.facebook = facebook;
    }

	@Override
	protected String doInBackground(String... params) {
		try {
			// The blocking request returns JSON text. Any error, including a missing id field,
			// becomes null and so leads to the failure callback.
			return new JSONObject(facebook.request("me")).getString("id");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(final String result) {
		if(result == null) {
			callback.onTaskLoginWithFacebookFailed(null);
		} else {
			callback.onTaskLoginWithFacebookComplete(result);
		}
	}
}
