/*
 * Success delivers a list of Publications; failure takes a value of type T.
 */
package requests;

import java.util.ArrayList;

import objects.Publications;

public interface AsyncTaskDownloadFilesComplete<T> {
	public void onTaskDownloadFilesComplete(ArrayList<Publications> response);
    public void onTaskDownloadFilesFailed(T response);
}
