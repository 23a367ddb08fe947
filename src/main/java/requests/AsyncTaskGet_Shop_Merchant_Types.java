/*
 * Requests the merchant entries for one shop ID and turns the SOAP reply into a BankLink_Merchants
 * array. The network call runs in doInBackground, and onPostExecute parses on the UI thread.
 */
package requests;

import android.os.AsyncTask;

import objects.BankLink_Merchants;

import org.ksoap2.serialization.SoapObject;

public class AsyncTaskGet_Shop_Merchant_Types extends AsyncTask<String, Void, SoapObject> {

	private AsyncTaskGet_Shop_Merchant_TypesComplete<String> callback;
	public int shopID;
	
    public AsyncTaskGet_Shop_Merchant_Types(AsyncTaskGet_Shop_Merchant_TypesComplete<String> callback, int shopID){
        this.callback = callback;
        this.shopID = shopID;
    }

	@Override
	protected SoapObject doInBackground(String... params) {
		SoapObject response = IPhoneWebService.Get_Shop_Merchant_Types(shopID);
		
		return response;
	}
	
	@Override
	protected void onPostExecute(final SoapObject response) {
		// The reply is tested first, but the outcome matches the other tasks: a null reply and a
		// null parse result both call the failed callback with null.
		if(response != null) {
			BankLink_Merchants[] banlink_merchants = IPhoneWebServiceParser.Get_Shop_Merchant_Types(response);
			
			if(banlink_merchants == null) {
				callback.onTaskGet_Shop_Merchant_TypesFailed(null);
			} else {
				callback.onTaskGet_Shop_Merchant_TypesComplete(banlink_merchants);
			}
		} else {
			callback.onTaskGet_Shop_Merchant_TypesFailed(null);
		}
	}
}
