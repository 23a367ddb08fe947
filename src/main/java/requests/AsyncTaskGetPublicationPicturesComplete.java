/*
 * Success receives the list of picture link strings; failure is called with null.
 */
package requests;

import java.util.ArrayList;

public interface AsyncTaskGetPublicationPicturesComplete<T> {
	public void onTaskGetPublicationPicturesComplete(ArrayList<String> response);
    public void onTaskGetPublicationPicturesFailed(T response);
}
