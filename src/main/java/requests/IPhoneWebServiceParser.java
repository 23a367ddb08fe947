/*
 * Reads SOAP response elements into app objects, with one public method per service call, each
 * starting from result, the first property of the response. Scalar answers come back as that
 * property cast to text. Lists are read as child elements by index, with each item's fields
 * fetched by name and numbers and flags converted by integer and bool. Each public method catches
 * every exception, so one bad field turns a whole answer, lists included, into null.
 */
package requests;

import java.util.ArrayList;

import objects.BankLink_Merchants;
import objects.Code;
import objects.Files;
import objects.Orders;
import objects.PasasUser;
import objects.Publications;

import org.ksoap2.serialization.SoapObject;

/**
 * Turns the service's response elements into the app's objects; each method returns null when
 * the answer can't be read.
 */
public class IPhoneWebServiceParser {

	// The response element holds one result element.
	private static Object result(SoapObject response) {
		return response.getProperty(0);
	}

	private static int integer(SoapObject item, String name) {
		// Non-numeric text such as "12a" throws NumberFormatException, which the public caller
		// catches.
		return Integer.parseInt(item.getPropertyAsString(name));
	}

	private static boolean bool(SoapObject item, String name) {
		// Boolean.parseBoolean never throws: "true" in any case gives true, and everything else,
		// "1" included, gives false.
		return Boolean.parseBoolean(item.getPropertyAsString(name));
	}

	public static String About(SoapObject response) {
		try {
			// A first property that isn't a String fails the cast and yields null.
			return (String) result(response);
		} catch (Exception e) {
			return null;
		}
	}

	public static String CheckVersion(SoapObject response) {
		return About(response);
	}

	public static String RegisterUserAndDevice(SoapObject response) {
		return About(response);
	}

	public static Code CheckCode(SoapObject response) {
		try {
			SoapObject item = (SoapObject) result(response);
			// Valid is a flag and Type a number; a Type of "x" makes the whole code null.
			return new Code(bool(item, "Valid"), integer(item, "Type"));
		} catch (Exception e) {
			return null;
		}
	}

	public static Orders SaveOrder(SoapObject response) {
		try {
			SoapObject item = (SoapObject) result(response);
			// Only OrderID is converted; BankReturnUrl is kept as text.
			return new Orders(integer(item, "OrderID"), item.getPropertyAsString("BankReturnUrl"));
		} catch (Exception e) {
			return null;
		}
	}

	public static PasasUser LoginPasas(SoapObject response) {
		try {
			SoapObject item = (SoapObject) result(response);
			return new PasasUser(item.getPropertyAsString("UserID"));
		} catch (Exception e) {
			return null;
		}
	}

	public static ArrayList<String> GetPublicationPictures(SoapObject response) {
		try {
			SoapObject list = (SoapObject) result(response);
			ArrayList<String> links = new ArrayList<String>();
			// Each child of the result is one picture link, kept in response order. An empty list
			// gives an empty ArrayList, not null.
			for (int i = 0; i < list.getPropertyCount(); i++) {
				links.add((String) list.getProperty(i));
			}
			return links;
		} catch (Exception e) {
			return null;
		}
	}

	public static Publications[] GetPublications(SoapObject response) {
		try {
			SoapObject list = (SoapObject) result(response);
			// The array is sized by the child count, so a result with no children yields an empty
			// array.
			Publications[] publications = new Publications[list.getPropertyCount()];
			for (int i = 0; i < publications.length; i++) {
				SoapObject item = (SoapObject) list.getProperty(i);
				// PublicationID and PublisherID must be numbers; the three subscription prices
				// stay as text.
				publications[i] = new Publications(item.getPropertyAsString("FirstPicture"), integer(item, "PublicationID"),
						integer(item, "PublisherID"), item.getPropertyAsString("Date"), item.getPropertyAsString("Name"),
						item.getPropertyAsString("Logo"), item.getPropertyAsString("Price3mon"), item.getPropertyAsString("Price6mon"),
						item.getPropertyAsString("Price12mon"), bool(item, "PublisherInShop"));
			}
			return publications;
		} catch (Exception e) {
			return null;
		}
	}

	public static Files[] GetPublicationDetails(SoapObject response) {
		try {
			SoapObject list = (SoapObject) result(response);
			Files[] files = new Files[list.getPropertyCount()];
			for (int i = 0; i < files.length; i++) {
				SoapObject item = (SoapObject) list.getProperty(i);
				// FileSize is parsed as a float, e.g. "2.5" to 2.5f; FailoID, LeidinioID and count
				// must be whole numbers.
				files[i] = new Files(integer(item, "FailoID"), integer(item, "LeidinioID"), item.getPropertyAsString("FileName"),
						item.getPropertyAsString("FileUploadDate"), Float.parseFloat(item.getPropertyAsString("FileSize")),
						item.getPropertyAsString("FilePrice"), bool(item, "FileInShop"), item.getPropertyAsString("StartDate"),
						item.getPropertyAsString("FileNameForUser"), bool(item, "NotificationSent"), item.getPropertyAsString("FileDescription"),
						bool(item, "PrepareForShop"), item.getPropertyAsString("UrlLink"), bool(item, "Payed"), item.getPropertyAsString("PdfLink"),
						item.getPropertyAsString("FirstPicture"), integer(item, "count"));
			}
			return files;
		} catch (Exception e) {
			return null;
		}
	}

	public static BankLink_Merchants[] Get_Shop_Merchant_Types(SoapObject response) {
		try {
			SoapObject list = (SoapObject) result(response);
			BankLink_Merchants[] merchants = new BankLink_Merchants[list.getPropertyCount()];
			for (int i = 0; i < merchants.length; i++) {
				SoapObject item = (SoapObject) list.getProperty(i);
				// ID and the logo's width and height must be numbers; AdapterSelectBank uses these
				// sizes to lay out each logo.
				merchants[i] = new BankLink_Merchants(integer(item, "ID"), item.getPropertyAsString("NAME"), item.getPropertyAsString("LOGO_URL"),
						integer(item, "LOGO_WIDTH"), integer(item, "LOGO_HEIGHT"));
			}
			return merchants;
		} catch (Exception e) {
			return null;
		}
	}
}
