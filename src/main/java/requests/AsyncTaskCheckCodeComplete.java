/*
 * Success delivers a parsed Code; AsyncTaskCheckCode calls failure with null.
 */
package requests;

import objects.Code;

public interface AsyncTaskCheckCodeComplete<T> {
	public void onTaskCheckCodeComplete(Code code);
    public void onTaskCheckCodeFailed(T response);
}
