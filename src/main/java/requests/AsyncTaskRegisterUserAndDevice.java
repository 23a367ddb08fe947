/*
 * Sends a registration call with a user id, login type and device details on a background thread,
 * then parses the service's answer on the UI thread. The answer arrives as text and must be a
 * whole number to count as success.
 */
package requests;

import android.content.Context;
import android.os.AsyncTask;

import org.ksoap2.serialization.SoapObject;

/**
 * Registers a user of a login type with this device and reports the service's own user id.
 */
public class AsyncTaskRegisterUserAndDevice extends AsyncTask<String, Void, SoapObject> {

	private AsyncTaskRegisterUserAndDeviceComplete<String> callback;
	public Context context;
	public String userID;
	public String loginType;
	public String udid;
	public String phoneModel;
	public String os;
	public String osVersion;
	
    public AsyncTaskRegisterUserAndDevice(AsyncTaskRegisterUserAndDeviceComplete<String> cb, Context context, String userID, String loginType,
    		String udid, String phoneModel, String os, String osVersion){
        this.callback = cb;
        this.context = context;
        this.userID = userID;
        this.loginType = loginType;
        this.udid = udid;
        this.phoneModel = phoneModel;
        this.os = os;
        this.osVersion = osVersion;
    }

	@Override
	protected SoapObject doInBackground(String... params) {
		return IPhoneWebService.RegisterUserAndDevice(userID, loginType, udid, phoneModel, os, osVersion);
	}
	
	@Override
	protected void onPostExecute(final SoapObject response) {
		String id = response == null ? null : IPhoneWebServiceParser.RegisterUserAndDevice(response);
		
		try {
			// Integer.parseInt turns "42" into 42, while null or non-numeric text such as "abc"
			// throws NumberFormatException, which routes to the failure callback.
			callback.onTaskRegisterUserAndDeviceComplete(Integer.parseInt(id));
		} catch (NumberFormatException e) {
			callback.onTaskRegisterUserAndDeviceFailed(null);
		}
	}
}
