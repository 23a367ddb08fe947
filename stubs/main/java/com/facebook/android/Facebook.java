/*
 * Stand-in for the Facebook Android SDK (a sign-in service, not rebuilt): authorize() signs in
 * one stand-in user at once, and request("me") answers that user as JSON. Only the members the
 * app calls.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {

	public static final String STAND_IN_USER_ID = "100000000000001";

	private final String appId;

	private boolean signedIn;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, DialogListener listener) {
		signedIn = true;
		Bundle values = new Bundle();
		values.putString("access_token", "stand-in-token-" + appId);
		listener.onComplete(values);
	}

	/**
	 * Does nothing, unlike the SDK, which completes authorize's sign-in here.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String request(String graphPath) {
		if (!signedIn || !"me".equals(graphPath)) {
			return "{\"error\":{\"message\":\"not signed in\"}}";
		}
		return "{\"id\":\"" + STAND_IN_USER_ID + "\",\"name\":\"Stand-in User\"}";
	}

	public interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
