/*
 * Success gets the parsed Publications array; failure is called with null.
 */
package requests;

import objects.Publications;

public interface AsyncTaskGetPublicationsComplete<T> {
	public void onTaskGetPublicationsComplete(Publications[] response);
    public void onTaskGetPublicationsFailed(T response);
}
