package requests;

/**
 * Success gets the Facebook user id; failure gets null.
 */
public interface AsyncTaskLoginWithFacebookCompletes<T> {
	/**
	 * The id arrives as text and is never null.
	 */
	public void onTaskLoginWithFacebookComplete(T response);
    public void onTaskLoginWithFacebookFailed(T response);
}
