/*
 * Success receives the parsed merchant array; the task calls failure with null.
 */
package requests;

import objects.BankLink_Merchants;

public interface AsyncTaskGet_Shop_Merchant_TypesComplete<T> {
	public void onTaskGet_Shop_Merchant_TypesComplete(BankLink_Merchants[] response);
    public void onTaskGet_Shop_Merchant_TypesFailed(T response);
}
