/*
 * Success passes back the task's context; failure takes no argument.
 */
package requests;

import android.content.Context;

public interface AsyncTaskClientLoginComplete<T> {
	public void onClientLoginComplete(Context context);
    public void onClientLoginFailed();
}
