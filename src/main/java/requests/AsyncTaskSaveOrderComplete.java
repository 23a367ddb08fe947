package requests;

import objects.Orders;

/**
 * Success gets the saved order; failure gets null.
 */
public interface AsyncTaskSaveOrderComplete<T> {
	/**
	 * The order is never null here, because failures go to onTaskSaveOrderFailed.
	 */
	public void onTaskSaveOrderComplete(Orders order);
    public void onTaskSaveOrderFailed(T response);
}
