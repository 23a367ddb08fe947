/*
 * Posts an email and password as a form to a ClientLogin endpoint and keeps the token it returns.
 * The background step reads the reply line by line. It saves the text after Auth= in the default
 * shared preferences under the key authentication and returns it. onPostExecute then stores a
 * notify selection of 1 and calls the complete callback, or calls the failed callback when no
 * token came back.
 */
package requests;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.cyretor.functions.Main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AsyncTaskClientLogin extends AsyncTask<String, Void, String>{

	public String email;
	public String password;
	public TextView txt;
	public Context context;

	
	/**
	 * These are the context's default shared preferences, opened in the constructor and written
	 * from the background thread.
	 */
	private SharedPreferences prefManager;

	private static final String AUTH = "authentication";

	/**
	 * The ClientLogin address: the system property cyretor.clientlogin.url, Google's by default.
	 */
	private static final String CLIENT_LOGIN_URL = "https://www.google.com/accounts/ClientLogin";
	
	AsyncTaskClientLoginComplete<String> callback;
	
	public AsyncTaskClientLogin(Context context, AsyncTaskClientLoginComplete<String> callback, String email, String password) {
		this.email = email;
		this.password = password;
		this.callback = callback;
		this.context = context;
		
		this.prefManager = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
    protected String doInBackground(String... urls) {
        String result = null;
        
        HttpClient client = null;
        HttpPost post = null;
        try {
        	client = new DefaultHttpClient();
        	post = new HttpPost(System.getProperty("cyretor.clientlogin.url", CLIENT_LOGIN_URL));
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(1);
			params.add(new BasicNameValuePair("Email", email));
			params.add(new BasicNameValuePair("Passwd", password));
			params.add(new BasicNameValuePair("accountType", "HOSTED_OR_GOOGLE"));
			params.add(new BasicNameValuePair("source", "Example_Company-ExampleApp-1.0"));
			params.add(new BasicNameValuePair("service", "ac2dm"));
			// UrlEncodedFormEntity encodes the five pairs as a form-urlencoded request body.
			post.setEntity(new UrlEncodedFormEntity(params));
			
			HttpResponse resp = client.execute(post);
			
			BufferedReader rd = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
			String line;
			while ((line = rd.readLine()) != null) {
				// Only lines that begin with Auth= are used, and substring(5) drops those five
				// characters, so Auth=abc stores abc. If several lines match, the last one wins.
				if (line.startsWith("Auth=")) {
					SharedPreferences.Editor edit = prefManager.edit();
		
					edit.putString( AUTH, line.substring(5));
					edit.commit();
					// The result is read back from preferences after commit, so it equals the
					// stored token.
					result = prefManager.getString(AUTH, "n/a");
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
        // Releases the connection and its response stream
        client.getConnectionManager().shutdown();
        // This is null when no Auth= line was seen or an IOException was caught, and onPostExecute
        // treats null as failure.
        return result;
    }

    protected void onPostExecute(final String result) {
    	if (result != null) {
			// Main stores notify selection 1 before the complete callback runs.
			Main.saveUserNotifySelectionToSharedPreferences(context, 1);
			callback.onClientLoginComplete(context);
    	} else {
    		callback.onClientLoginFailed();
    	}
    }

}
