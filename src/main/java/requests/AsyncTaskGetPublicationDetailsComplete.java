/*
 * Success receives the parsed Files array; failure is called with null.
 */
package requests;

import objects.Files;

public interface AsyncTaskGetPublicationDetailsComplete<T> {
	public void onTaskGetPublicationDetailsComplete(Files[] response);
    public void onTaskGetPublicationDetailsFailed(T response);
}
