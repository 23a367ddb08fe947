/*
 * Success and failure callbacks for a file download, both typed T.
 */
package requests;

public interface AsyncTaskDownloadFileComplete<T> {
	public void onTaskDownloadFileComplete(T response);
    public void onTaskDownloadFileFailed(T response);
}
