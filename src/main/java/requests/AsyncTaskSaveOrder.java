/*
 * Sends an order on a background thread and, on the UI thread, hands the parsed Orders object to
 * the callback or reports failure with null.
 */
package requests;

import android.os.AsyncTask;

import objects.Orders;

import org.ksoap2.serialization.SoapObject;

/**
 * Saves an order for a file or a subscription and reports the order the service made.
 */
public class AsyncTaskSaveOrder extends AsyncTask<String, Void, SoapObject> {

	private AsyncTaskSaveOrderComplete<String> callback;
	public int fileID;
	public String price;
	public int cardType;
	public int userID;
	public String udid;
	
    public AsyncTaskSaveOrder(AsyncTaskSaveOrderComplete<String> cb, int fileID, String price, int cardType, int userID, String udid){
        this.callback = cb;
        this.fileID = fileID;
        this.price = price;
        this.cardType = cardType;
        this.userID = userID;
        this.udid = udid;
    }

	@Override
	protected SoapObject doInBackground(String... params) {
		return IPhoneWebService.SaveOrder(fileID, price, cardType, userID, udid);
	}
	
	@Override
	protected void onPostExecute(final SoapObject response) {
		// The order carries the service's OrderID and BankReturnUrl. A null response or an
		// unparsable OrderID gives null and takes the failure path.
		Orders order = response == null ? null : IPhoneWebServiceParser.SaveOrder(response);
		
		if(order == null) {
			callback.onTaskSaveOrderFailed(null);
		} else {
			callback.onTaskSaveOrderComplete(order);
		}
	}
}
