package requests;

/**
 * Success gets the service's own user id; failure gets null.
 */
public interface AsyncTaskRegisterUserAndDeviceComplete<T> {
	/**
	 * The id is already parsed to an int.
	 */
	public void onTaskRegisterUserAndDeviceComplete(int userId);
    public void onTaskRegisterUserAndDeviceFailed(T response);
}
