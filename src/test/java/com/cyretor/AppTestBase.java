package com.cyretor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cyretor.functions.DataBaseHelper;
import com.cyretor.functions.Main;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.WebServiceStandIn;

/** Starts the web-service stand-in once and waits for the app's background work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static, so one server serves every test in the JVM. It is started on the first test only.
	 */
	protected static WebServiceStandIn service;

	@Before
	public void startService() throws Exception {
		if (service == null) {
			service = WebServiceStandIn.startForApp();
		}
		// This is reset before each test because closeService overrides the property for a single
		// test.
		System.setProperty("cyretor.service.url", service.url() + "/IPhoneWebService.asmx");
	}

	/** Points the app, until the next test, at a port where nothing answers. */
	protected static void closeService() throws Exception {
		// Port 0 picks a free port. Closing the socket leaves it unbound, so connections to it are
		// refused.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		System.setProperty("cyretor.service.url", "http://127.0.0.1:" + socket.getLocalPort() + "/IPhoneWebService.asmx");
	}

	/** Copies the database and writes the stand-in's first publication into it, as the shop does. */
	protected static void addPublication(Context context) {
		DataBaseHelper db = Main.createOrOpenDB(context);
		db.insertOrReplacePublication(1, 10, "Morning News", context.getDir("1", Context.MODE_PRIVATE) + "/logo1.png",
				"2012-12-01 06:00:00", true, "9.99", "17.99", "29.99");
		db.close();
	}

	/** Waits for an alert, gives its message and forgets it. */
	protected static String dialogMessage() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The reset makes the next call wait for a new alert instead of returning this one again.
		ShadowAlertDialog.reset();
		return message;
	}

	/** Runs the main looper until the condition holds, for ten seconds at most. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 rounds with a 20 ms sleep make about 10 s. The looper is idled before each check so
		// posted callbacks can run.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		Assert.fail("timed out");
	}
}
