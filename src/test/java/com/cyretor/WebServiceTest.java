/*
 * Checks that AsyncTaskGetPublications reports failure through its callback, rather than
 * completion, once the service has been closed.
 */
package com.cyretor;

import static org.junit.Assert.assertTrue;

import objects.Publications;

import org.junit.Test;

import requests.AsyncTaskGetPublications;
import requests.AsyncTaskGetPublicationsComplete;

/** A request when nothing answers at the service's address. */
public class WebServiceTest extends AppTestBase {

	/** Notes whether a request failed. */
	static class Recorder implements AsyncTaskGetPublicationsComplete<String> {
		boolean complete, failed;

		public void onTaskGetPublicationsComplete(Publications[] r) { complete = true; }
		public void onTaskGetPublicationsFailed(String r) { failed = true; }
	}

	@Test
	public void requestFailsCleanlyWhenNothingAnswers() throws Exception {
		closeService();
		Recorder r = new Recorder();
		new AsyncTaskGetPublications(r, 0, "device").execute("");
		// Either flag ends the wait, so a request that completes instead of failing is caught by
		// the assertion below.
		waitFor(() -> r.complete || r.failed);
		assertTrue(r.failed);
	}
}
