/*
 * Drives the purchase screens against the local web service: DisplayBuyingActivity for one file,
 * DisplaySubscriptionActivity for a publication's periods, and DisplayWebView for the payment
 * form. Each purchase screen loads its banks into a GridView whose items hold a CheckBox. A
 * payment needs a checked bank and, for a subscription, a checked period, and then starts
 * DisplayWebView with the order's extras. The helpers wait for the bank list to load and check the
 * extras every payment intent shares, including user ID 42 saved before each test.
 */
package com.cyretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.cyretor.functions.Main;
import com.cyretor.main.DisplayBuyingActivity;
import com.cyretor.main.DisplaySubscriptionActivity;
import com.cyretor.main.DisplayWebView;

import objects.BankLink_Merchants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BuyingTest extends AppTestBase {

	@Before
	public void logIn() {
		// Saved before every test so the purchase screens have a user to order for. payment()
		// expects "42" back in each intent.
		Main.saveUserIDToSharedPreferences(RuntimeEnvironment.getApplication(), 42);
	}

	/**
	 * Banks arrive in the background, so the grid's adapter stays null until they have loaded.
	 */
	private static ListAdapter adapter(Activity activity, int grid) throws Exception {
		GridView view = (GridView) activity.findViewById(grid);
		waitFor(() -> view.getAdapter() != null);
		return view.getAdapter();
	}

	private static CheckBox bank(Activity activity, int grid, int position) throws Exception {
		// Builds the bank's item view anew from the adapter. Child 1 of that view is the CheckBox
		// whose checking enables the payment button.
		ViewGroup item = (ViewGroup) adapter(activity, grid).getView(position, null, null);
		return (CheckBox) item.getChildAt(1);
	}

	private static Intent payment(Activity activity) throws Exception {
		// The payment activity starts only after the order is made in the background, so this
		// polls. peek leaves the intent in place for getNextStartedActivity to take.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DisplayWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals("42", intent.getStringExtra("UserID"));
		// Ties the return address to the order: for OrderID 1001 it must end in /order/1001.
		assertTrue(intent.getStringExtra("BankReturnUrl").endsWith("/order/" + intent.getStringExtra("OrderID")));
		return intent;
	}

	@Test
	public void buyingWithABankSavesAnOrderAndOpensThePaymentPage() throws Exception {
		DisplayBuyingActivity activity = Robolectric.buildActivity(DisplayBuyingActivity.class, new Intent()
				.putExtra("FileID", 101).putExtra("FilePrice", "1.50").putExtra("FilePicture", service.url() + "/files/page1.png"))
				.setup().get();
		// The service returns two banks. Position 1 is South Bank, and paying through it sends
		// MerchantID "2".
		assertEquals(2, adapter(activity, R.id.buy_file_buttom_grid).getCount());
		CheckBox southBank = bank(activity, R.id.buy_file_buttom_grid, 1);
		assertEquals("South Bank", southBank.getText());
		// Make payment stays disabled until a bank is checked.
		assertFalse(activity.findViewById(R.id.button_make_payment).isEnabled());
		southBank.setChecked(true);
		assertTrue(activity.findViewById(R.id.button_make_payment).isEnabled());
		activity.findViewById(R.id.button_make_payment).performClick();
		Intent intent = payment(activity);
		// The price passes through unchanged from the FilePrice extra.
		assertEquals("1.50", intent.getStringExtra("Price"));
		assertEquals("2", intent.getStringExtra("MerchantID"));
	}

	@Test
	public void banksThatCannotBeLoadedShowAnError() throws Exception {
		closeService();
		DisplayBuyingActivity activity = Robolectric.buildActivity(DisplayBuyingActivity.class, new Intent()
				.putExtra("FileID", 101).putExtra("FilePrice", "1.50")).setup().get();
		// With the service closed the bank list cannot load, and the generic error alert is shown.
		assertEquals(activity.getString(R.string.message_error), dialogMessage());
	}

	@Test
	public void payingByCodeShowsTheCodesMessageOnce() throws Exception {
		DisplayBuyingActivity activity = Robolectric.buildActivity(DisplayBuyingActivity.class, new Intent()
				.putExtra("FileID", 102).putExtra("FilePrice", "1.50")).setup().get();
		// The code button swaps the grid's content for a code form: item 0 is the EditText and
		// item 1 the submit button.
		activity.findViewById(R.id.button_use_code).performClick();
		ListAdapter code = adapter(activity, R.id.buy_file_buttom_grid);
		// The same code, FILE-102, is entered twice. The first time it pays for the file and the
		// second time it is rejected as wrong, so a code works only once.
		for (String expected : new String[] { activity.getString(R.string.message_good_code_file_payed),
				activity.getString(R.string.message_wrong_code) }) {
			((EditText) code.getView(0, null, null)).setText("FILE-102");
			code.getView(1, null, null).performClick();
			assertEquals(expected, dialogMessage());
		}
		((EditText) code.getView(0, null, null)).setText("NO-SUCH-CODE");
		code.getView(1, null, null).performClick();
		assertEquals(activity.getString(R.string.message_wrong_code), dialogMessage());
	}

	@Test
	public void subscribingPaysThePeriodsPriceWhicheverIsCheckedFirst() throws Exception {
		// Publication 1 is stored with the prices 9.99, 17.99 and 29.99. The asserted prices show
		// that 6 months maps to 17.99 and 12 months to 29.99.
		addPublication(RuntimeEnvironment.getApplication());
		Intent start = new Intent().putExtra("PublicationID", 1);

		// 3 months and then 6 months are checked, and the price 17.99 shows that the later check
		// replaces the earlier one. Bank 0, checked last, gives MerchantID "1".
		DisplaySubscriptionActivity periodFirst = Robolectric.buildActivity(DisplaySubscriptionActivity.class, start).setup().get();
		((CheckBox) periodFirst.findViewById(R.id.subscription_checkbox_3_months)).setChecked(true);
		((CheckBox) periodFirst.findViewById(R.id.subscription_checkbox_6_months)).setChecked(true);
		bank(periodFirst, R.id.subscription_buy_file_buttom_grid, 0).setChecked(true);
		assertTrue(periodFirst.findViewById(R.id.subscription_button_make_payment).isEnabled());
		periodFirst.findViewById(R.id.subscription_button_make_payment).performClick();
		Intent intent = payment(periodFirst);
		assertEquals("17.99", intent.getStringExtra("Price"));
		assertEquals("1", intent.getStringExtra("MerchantID"));

		DisplaySubscriptionActivity bankFirst = Robolectric.buildActivity(DisplaySubscriptionActivity.class, start).setup().get();
		// Here the bank is checked first, and the button stays disabled until a period is checked
		// too.
		bank(bankFirst, R.id.subscription_buy_file_buttom_grid, 1).setChecked(true);
		assertFalse(bankFirst.findViewById(R.id.subscription_button_make_payment).isEnabled());
		((CheckBox) bankFirst.findViewById(R.id.subscription_checkbox_12_months)).setChecked(true);
		assertTrue(bankFirst.findViewById(R.id.subscription_button_make_payment).isEnabled());
		bankFirst.findViewById(R.id.subscription_button_make_payment).performClick();
		intent = payment(bankFirst);
		assertEquals("29.99", intent.getStringExtra("Price"));
		assertEquals("2", intent.getStringExtra("MerchantID"));

		DisplaySubscriptionActivity reloaded = Robolectric.buildActivity(DisplaySubscriptionActivity.class, start).setup().get();
		ListAdapter banks = adapter(reloaded, R.id.subscription_buy_file_buttom_grid);
		bank(reloaded, R.id.subscription_buy_file_buttom_grid, 0).setChecked(true);
		// Reloading the banks in reverse order after bank 0 was checked clears that choice. Even
		// with a period checked, the button stays disabled.
		reloaded.onTaskGet_Shop_Merchant_TypesComplete(
				new BankLink_Merchants[] { (BankLink_Merchants) banks.getItem(1), (BankLink_Merchants) banks.getItem(0) });
		((CheckBox) reloaded.findViewById(R.id.subscription_checkbox_3_months)).setChecked(true);
		assertFalse(reloaded.findViewById(R.id.subscription_button_make_payment).isEnabled());
		// After the reload, position 0 holds South Bank and the payment carries MerchantID "2", so
		// the merchant follows the bank item, not its grid position.
		CheckBox southBank = bank(reloaded, R.id.subscription_buy_file_buttom_grid, 0);
		assertEquals("South Bank", southBank.getText());
		southBank.setChecked(true);
		reloaded.findViewById(R.id.subscription_button_make_payment).performClick();
		assertEquals("2", payment(reloaded).getStringExtra("MerchantID"));
	}

	@Test
	public void paymentPageLoadsAFormPostingTheOrder() {
		DisplayWebView activity = Robolectric.buildActivity(DisplayWebView.class, new Intent().putExtra("UserID", "42")
				.putExtra("OrderID", "1001").putExtra("Price", "1.50").putExtra("BankReturnUrl", "http://127.0.0.1/order/1001")
				.putExtra("MerchantID", "2")).setup().get();
		// The WebView is the activity's only content view. Its page is passed through
		// loadDataWithBaseURL, which the shadow records.
		WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertNotNull(page);
		// Each extra lands in a form field: Price in VK_AMOUNT, OrderID in VK_NOTES, UserID in
		// VK_REF, and MerchantID 2 in PAYMENT_TYPE as BANKLINKMERCHANTS_2. The page's script then
		// submits the form named proceed.
		assertTrue(page.contains("value=\"1.50\" name=\"VK_AMOUNT\""));
		assertTrue(page.contains("value=\"1001\" name=\"VK_NOTES\""));
		assertTrue(page.contains("value=\"42\" name=\"VK_REF\""));
		assertTrue(page.contains("value=\"BANKLINKMERCHANTS_2\" name=\"PAYMENT_TYPE\""));
		assertTrue(page.contains("document.forms['proceed'].submit();"));
	}
}
