/*
 * Shows a WebView with a generated HTML page whose form carries the order as hidden fields and
 * submits itself to the payment gateway by script. onCreate reads the String extras sent by
 * DisplaySubscriptionActivity, builds the page with makeHtmlPostRequest, loads it and then shows
 * an information alert.
 */
package com.cyretor.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockActivity;
import com.cyretor.R;
import com.cyretor.functions.Main;

public class DisplayWebView extends SherlockActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);    
		WebView wv = new WebView(this);
		// The page's script is what submits the form, so with JavaScript off the form would never
		// be posted.
		wv.getSettings().setJavaScriptEnabled(true);
		
		String userID = null;
		String orderID = null;
		String price = null;
		String BankReturnUrl = null;
		String merchantID = null;
		Bundle extras = getIntent().getExtras();
		// Without extras all five values stay null when the page is built.
		if (extras != null) {
			userID = extras.getString("UserID");
			orderID = extras.getString("OrderID");
			price = extras.getString("Price");
			BankReturnUrl = extras.getString("BankReturnUrl");
			merchantID = extras.getString("MerchantID");
		}
		
		String data = makeHtmlPostRequest(price, orderID, userID, BankReturnUrl, merchantID);
		// The base URL gives the inline page the gateway's origin; with a null mime type WebView
		// treats the data as text/html.
		wv.loadDataWithBaseURL("https://transactions.commerce.lt/PaymentGateway/sign.aspx",
				data, null, "utf-8", null);
		setContentView(wv);
		
		// SHOW INFORMATION
		Main.showAlertBuilder(this, R.string.information, R.string.message_buy_info,
				R.string.ok);
	}
	
	// Builds a page whose form posts the payment fields to the gateway on load
	public String makeHtmlPostRequest(String price, String orderID, String userID,
			String BankReturnUrl, String merchantID) {
		// Each caller-supplied value goes through attributeValue, so a quote cannot end the value
		// attribute; a"b is written as a&quot;b.
		String data = "\n<html xmlns=\"http://www.w3.org/1999/xhtml\">";
		data += "\n<body>";

		data += "\n<form id=\"proceed\" name=\"proceed\" " +
				"action=\"https://transactions.commerce.lt/PAYMENTGATEWAY/sign.aspx\" method=\"post\">";

		data += "\n<input id=\"VK_AMOUNT\" type=\"hidden\" "+
						"value=\""+attributeValue(price)+"\" name=\"VK_AMOUNT\" />";
		data += "\n<input id=\"VK_NOTES\" type=\"hidden\" "+
						"value=\""+attributeValue(orderID)+"\" name=\"VK_NOTES\" /> ";
		data += "\n<input id=\"VK_REF\" type=\"hidden\" "+
						"value=\""+attributeValue(userID)+"\" name=\"VK_REF\" />";
		data += "\n<input id=\"VK_MSG\" type=\"hidden\" " +
				"value=\"publisher.example\" name=\"VK_MSG\" />";
		data += "\n<input id=\"SHOP_RETURN_URL\" type=\"hidden\" "+
						"value=\""+attributeValue(BankReturnUrl)+"\" name=\"SHOP_RETURN_URL\" />";
		data += "\n<input id=\"VK_LANG\" type=\"hidden\" "+
						"value=\"LIT\" name=\"VK_LANG\" />";
		data += "\n<input id=\"SHOP_ID\" type=\"hidden\" "+
						"value=\"" + Main.shopID + "\" name=\"SHOP_ID\" />";
		data += "\n<input id=\"PAYMENT_TYPE\" type=\"hidden\" "+
						"value=\"BANKLINKMERCHANTS_"+attributeValue(merchantID)+"\" name=\"PAYMENT_TYPE\" />";

		data += "\n<input id=\"CUSTOMER_NAME\" type=\"hidden\" "+
						"name=\"CUSTOMER_NAME\" />";
		data += "\n<input id=\"CUSTOMER_ADDRESS\" type=\"hidden\" "+
						"name=\"CUSTOMER_ADDRESS\" />";
		data += "\n<input id=\"AS_ATTACMENT\" type=\"hidden\" "+
						"value=\"True\" name=\"AS_ATTACMENT\" />";
		data += "\n<input id=\"SHOP_ENCODING\" type=\"hidden\" "+
						"value=\"utf-8\" name=\"SHOP_ENCODING\" />";
		data += "\n <div id=\"submitdiv\">";
		data += "\n<input id=\"Submit\" type=\"hidden\" "+
						"value=\"Continue\" class=\"button\" name=\"Submit\" />";
		data += "\n</div>";
		data += "\n</form>";

		data += "\n<script type=\"text/javascript\"> ";

		// The script sits after the form, so the form exists when it runs; it hides the submit div
		// and posts the form at once.
		data += "\ndocument.getElementById('submitdiv').style.display='none'";

		data += "\ndocument.forms['proceed'].submit();";

		data += "\n</script>";

		data += "\n</body>";
		data += "\n</html>";
		return data;
	}

	private static String attributeValue(String value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}

}
