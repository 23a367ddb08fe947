/*
 * Wraps each service operation as one ksoap2 SOAP 1.1 request built by call, which every public
 * method shares. Parameters are added by name in the order given. The SOAP action is the namespace
 * plus the method name, and the transport address is read anew on every call.
 */
package requests;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * SOAP calls of the publisher's web service. Each returns the response element, or null on any
 * failure. The address is the system property cyretor.service.url.
 */
public class IPhoneWebService {

	private static final String NAMESPACE = "http://tempuri.org/";

	private static final String DEFAULT_URL = "http://127.0.0.1:8089/IPhoneWebService.asmx";

	// Arguments come in name, value pairs.
	private static SoapObject call(String method, Object... arguments) {
		// Every exception, including a network error, is caught and turned into null after its
		// stack trace is printed.
		try {
			SoapObject request = new SoapObject(NAMESPACE, method);
			// Each pass reads one name and its value: CheckCode("AB12", 7, udid) gives code=AB12,
			// userID=7 and udid, with ints boxed by the varargs. An odd count throws on the
			// missing value and so returns null.
			for (int i = 0; i < arguments.length; i += 2) {
				request.addProperty((String) arguments[i], arguments[i + 1]);
			}
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// Setting the property before a call changes the address for that call and the ones
			// after it.
			HttpTransportSE transport = new HttpTransportSE(System.getProperty("cyretor.service.url", DEFAULT_URL));
			transport.call(NAMESPACE + method, envelope);
			// bodyIn is the response element; a body that is not a SoapObject fails this cast and
			// also gives null.
			return (SoapObject) envelope.bodyIn;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * About and CheckVersion send no parameters.
	 */
	public static SoapObject About() {
		return call("About");
	}

	public static SoapObject CheckVersion() {
		return call("CheckVersion");
	}

	public static SoapObject CheckCode(String code, int userID, String udid) {
		return call("CheckCode", "code", code, "userID", userID, "udid", udid);
	}

	public static SoapObject GetPublications(int userID, String udid) {
		return call("GetPublications", "userID", userID, "udid", udid);
	}

	public static SoapObject GetPublicationDetails(int publicationID, int userID, String udid, String pubYear, String month, int pageNum, int pageSize) {
		return call("GetPublicationDetails", "publicationID", publicationID, "userID", userID, "udid", udid, "pubYear", pubYear, "month", month,
				"pageNum", pageNum, "pageSize", pageSize);
	}

	public static SoapObject GetPublicationPictures(int fileID, int userID, String udid) {
		return call("GetPublicationPictures", "fileID", fileID, "userID", userID, "udid", udid);
	}

	public static SoapObject Get_Shop_Merchant_Types(int shopID) {
		return call("Get_Shop_Merchant_Types", "shopID", shopID);
	}

	public static SoapObject SaveOrder(int fileID, String price, int cardType, int userID, String udid) {
		return call("SaveOrder", "fileID", fileID, "price", price, "cardType", cardType, "userID", userID, "udid", udid);
	}

	public static SoapObject LoginPasas(String email, String password) {
		return call("LoginPasas", "email", email, "password", password);
	}

	public static SoapObject RegisterUserAndDevice(String userID, String loginType, String udid, String phoneModel, String os, String osVersion) {
		return call("RegisterUserAndDevice", "userID", userID, "loginType", loginType, "udid", udid, "phoneModel", phoneModel, "os", os,
				"osVersion", osVersion);
	}
}
