/*
 * Receives the version string on success and null on failure.
 */
package requests;

public interface AsyncTaskCheckVersionComplete<T> {
	public void onTaskCheckVersionComplete(T response);
    public void onTaskCheckVersionFailed(T response);
}
