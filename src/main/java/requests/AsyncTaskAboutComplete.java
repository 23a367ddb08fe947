/*
 * AsyncTaskAbout passes the text on success and null on failure.
 */
package requests;

public interface AsyncTaskAboutComplete<T> {
	public void onTaskAboutComplete(T response);
    public void onTaskAboutFailed(T response);
}
