/*
 * Success and failure callbacks, with no arguments, for handling publications.
 */
package requests;

public interface AsyncTaskHandlePublicationsComplete<T> {
	public void onTaskHandlePublicationsComplete();
    public void onTaskHandlePublicationsFailed();
}
