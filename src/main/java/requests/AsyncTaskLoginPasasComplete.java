package requests;

import objects.PasasUser;

/**
 * Success gets the Pasas user; failure gets null.
 */
public interface AsyncTaskLoginPasasComplete<T> {
	public void onTaskLoginPasasComplete(PasasUser user);
    /**
     * Called with null both for a failed call and for an unreadable answer.
     */
    public void onTaskLoginPasasFailed(T response);
}
