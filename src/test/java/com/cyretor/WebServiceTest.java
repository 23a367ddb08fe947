package com.cyretor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;

import objects.BankLink_Merchants;
import objects.Code;
import objects.Files;
import objects.Orders;
import objects.PasasUser;
import objects.Publications;

import org.junit.Test;

import requests.AsyncTaskCheckCode;
import requests.AsyncTaskCheckCodeComplete;
import requests.AsyncTaskCheckVersion;
import requests.AsyncTaskCheckVersionComplete;
import requests.AsyncTaskGetPublicationDetails;
import requests.AsyncTaskGetPublicationDetailsComplete;
import requests.AsyncTaskGetPublicationPictures;
import requests.AsyncTaskGetPublicationPicturesComplete;
import requests.AsyncTaskGetPublications;
import requests.AsyncTaskGetPublicationsComplete;
import requests.AsyncTaskGet_Shop_Merchant_Types;
import requests.AsyncTaskGet_Shop_Merchant_TypesComplete;
import requests.AsyncTaskLoginPasas;
import requests.AsyncTaskLoginPasasComplete;
import requests.AsyncTaskRegisterUserAndDevice;
import requests.AsyncTaskRegisterUserAndDeviceComplete;
import requests.AsyncTaskSaveOrder;
import requests.AsyncTaskSaveOrderComplete;
import com.cyretor.functions.Main;

/** Each request class from its constructor to its callback, against the stand-in. */
public class WebServiceTest extends AppTestBase {

	/** Keeps what a request reported: its result, or that it failed. */
	static class Recorder implements AsyncTaskGetPublicationsComplete<String>, AsyncTaskGetPublicationDetailsComplete<String>,
			AsyncTaskGetPublicationPicturesComplete<String>, AsyncTaskGet_Shop_Merchant_TypesComplete<String>,
			AsyncTaskCheckCodeComplete<String>, AsyncTaskSaveOrderComplete<String>, AsyncTaskLoginPasasComplete<String>,
			AsyncTaskRegisterUserAndDeviceComplete<String>, AsyncTaskCheckVersionComplete<String> {
		Object result;
		boolean failed;

		public void onTaskGetPublicationsComplete(Publications[] r) { result = r; }
		public void onTaskGetPublicationsFailed(String r) { failed = true; }
		public void onTaskGetPublicationDetailsComplete(Files[] r) { result = r; }
		public void onTaskGetPublicationDetailsFailed(String r) { failed = true; }
		public void onTaskGetPublicationPicturesComplete(ArrayList<String> r) { result = r; }
		public void onTaskGetPublicationPicturesFailed(String r) { failed = true; }
		public void onTaskGet_Shop_Merchant_TypesComplete(BankLink_Merchants[] r) { result = r; }
		public void onTaskGet_Shop_Merchant_TypesFailed(String r) { failed = true; }
		public void onTaskCheckCodeComplete(Code r) { result = r; }
		public void onTaskCheckCodeFailed(String r) { failed = true; }
		public void onTaskSaveOrderComplete(Orders r) { result = r; }
		public void onTaskSaveOrderFailed(String r) { failed = true; }
		public void onTaskLoginPasasComplete(PasasUser r) { result = r; }
		public void onTaskLoginPasasFailed(String r) { failed = true; }
		public void onTaskRegisterUserAndDeviceComplete(int r) { result = r; }
		public void onTaskRegisterUserAndDeviceFailed(String r) { failed = true; }
		public void onTaskCheckVersionComplete(String r) { result = r; }
		public void onTaskCheckVersionFailed(String r) { failed = true; }

		@SuppressWarnings("unchecked")
		<T> T await() throws Exception {
			waitFor(() -> result != null || failed);
			return (T) result;
		}
	}

	@Test
	public void publications() throws Exception {
		Recorder r = new Recorder();
		new AsyncTaskGetPublications(r, 0, "device").execute("");
		Publications[] publications = r.await();
		assertEquals(2, publications.length);
		assertEquals("Morning News", publications[0].Name);
		assertEquals("logo1.png", publications[0].Logo);
		assertEquals("29.99", publications[0].Price12mon);
		assertTrue(publications[1].FirstPicture.endsWith("/files/logo2.png"));
	}

	@Test
	public void filesAreFilteredByYearAndMonthAndPaged() throws Exception {
		Recorder r = new Recorder();
		new AsyncTaskGetPublicationDetails(r, 0, "device", 1, "2012", "11", 1, 18).execute("");
		Files[] files = r.await();
		assertEquals(1, files.length);
		assertEquals(102, files[0].FailoID);
		assertFalse(files[0].Payed);

		r = new Recorder();
		new AsyncTaskGetPublicationDetails(r, 0, "device", 1, null, null, 2, 2).execute("");
		files = r.await();
		assertEquals(2, files.length);
		assertEquals(103, files[0].FailoID);
		assertEquals(104, files[1].FailoID);
		assertEquals(5, files[0].count);
	}

	@Test
	public void picturesBanksAndVersion() throws Exception {
		Recorder r = new Recorder();
		new AsyncTaskGetPublicationPictures(r, 101, 0, "device").execute("");
		ArrayList<String> links = r.await();
		assertEquals(2, links.size());
		assertTrue(links.get(1).endsWith("/files/page2.png"));

		r = new Recorder();
		new AsyncTaskGet_Shop_Merchant_Types(r, Main.shopID).execute("");
		BankLink_Merchants[] banks = r.await();
		assertEquals(2, banks.length);
		assertEquals("South Bank", banks[1].NAME);
		assertEquals(120, banks[1].LOGO_WIDTH);

		r = new Recorder();
		new AsyncTaskCheckVersion(r).execute("");
		assertEquals("1.0", r.await());
	}

	@Test
	public void codeIsValidOnceAndOrderIdsGrow() throws Exception {
		Recorder r = new Recorder();
		new AsyncTaskCheckCode(r, "SUB-12M", 7, "device").execute("");
		Code code = r.await();
		assertTrue(code.Valid);
		assertEquals(4, code.Type);
		r = new Recorder();
		new AsyncTaskCheckCode(r, "SUB-12M", 7, "device").execute("");
		assertFalse(r.<Code>await().Valid);

		r = new Recorder();
		new AsyncTaskSaveOrder(r, 101, "1.50", 1, 7, "device").execute("");
		Orders first = r.await();
		r = new Recorder();
		new AsyncTaskSaveOrder(r, 101, "1.50", 1, 7, "device").execute("");
		Orders second = r.await();
		assertTrue(second.OrderID > first.OrderID);
		assertTrue(second.BankReturnUrl.endsWith("/order/" + second.OrderID));
	}

	@Test
	public void pasasLoginAndRegistration() throws Exception {
		Recorder r = new Recorder();
		new AsyncTaskLoginPasas(r, Main.md5("slaptas"), "jonas@example.com").execute("");
		assertEquals("P-5001", r.<PasasUser>await().UserID);
		r = new Recorder();
		new AsyncTaskLoginPasas(r, Main.md5("wrong"), "jonas@example.com").execute("");
		assertNull(r.await());
		assertTrue(r.failed);

		Integer[] ids = new Integer[2];
		for (int i = 0; i < 2; i++) {
			r = new Recorder();
			new AsyncTaskRegisterUserAndDevice(r, null, "P-5001", "Pasas", "device", "phone", "Android", "15").execute("");
			ids[i] = r.await();
		}
		assertTrue(ids[0] > 0);
		assertArrayEquals(new Integer[] { ids[0], ids[0] }, ids);
	}

	@Test
	public void requestFailsCleanlyWhenNothingAnswers() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		String url = System.getProperty("cyretor.service.url");
		System.setProperty("cyretor.service.url", "http://127.0.0.1:" + port + "/IPhoneWebService.asmx");
		try {
			Recorder r = new Recorder();
			new AsyncTaskGetPublications(r, 0, "device").execute("");
			assertNull(r.await());
			assertTrue(r.failed);
		} finally {
			System.setProperty("cyretor.service.url", url);
		}
	}
}
