/*
 * Lets the user buy a subscription to one publication, either through a merchant picked from a
 * grid or by entering a code. onCreate reads the publication id, shows its picture, wires the
 * three period checkboxes and starts loading merchants, and the load callback fills the grid. Two
 * listeners keep one period box and one merchant box checked at a time, and show the pay button
 * only while both are checked. makePayment saves an order, and the save callback opens
 * DisplayWebView with the order, price and merchant. Code mode swaps the grid's adapter for a code
 * entry adapter whose send button starts a code check.
 */
package com.cyretor.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.cyretor.R;
import com.cyretor.functions.AdapterEnterCode;
import com.cyretor.functions.AdapterSelectBank;
import com.cyretor.functions.Main;

import objects.BankLink_Merchants;
import objects.Code;
import objects.Orders;
import objects.Publications;

import requests.AsyncTaskCheckCode;
import requests.AsyncTaskCheckCodeComplete;
import requests.AsyncTaskGet_Shop_Merchant_Types;
import requests.AsyncTaskGet_Shop_Merchant_TypesComplete;
import requests.AsyncTaskSaveOrder;
import requests.AsyncTaskSaveOrderComplete;

public class DisplaySubscriptionActivity extends Activity implements
		AsyncTaskGet_Shop_Merchant_TypesComplete<String>,
		AsyncTaskSaveOrderComplete<String>, AsyncTaskCheckCodeComplete<String> {

	private Context mContext;
	private Button makePayment;
	private AdapterSelectBank banksAdaper;
	/**
	 * The merchant box currently checked, read through getCheckedBox; its tag is an Integer index
	 * into banlink_merchants.
	 */
	private CompoundButton checkedBox;
	/**
	 * The period box checked last; its String tag is "1", "2" or "3" and selects the price in
	 * makePayment and onTaskSaveOrderComplete.
	 */
	private CompoundButton periodCheckBox;
	/**
	 * Stays 0 until the first populateGridView records the grid's column count; later loads
	 * reapply that count, and code mode uses one less.
	 */
	private int gridNumColumns;
	/**
	 * Flipped by makePaymentByCode; true while the grid shows the code entry adapter.
	 */
	private boolean isPaymentByCode;
	private AdapterEnterCode codesAdaper;
	private TextWatcher textChange;
	private OnClickListener enterCodeListener;
	private OnEditorActionListener enterCodeKeyboardAction;
	private OnClickListener sendCodeListiner;
	/**
	 * The code field's latest text; it stays null until the user types or submits, and while null
	 * the send button sends nothing.
	 */
	private String codeToSeand;
	private OnCheckedChangeListener checkedChangeListener;
	/**
	 * The merchants from the latest load, indexed by the checked merchant box's tag when the order
	 * is saved.
	 */
	private BankLink_Merchants[] banlink_merchants;
	private CompoundButton checked3Months;
	private CompoundButton checked6Months;
	private CompoundButton checked12Months;
	private OnCheckedChangeListener periodCheckBoxListiner;
	private int publicationID;
	private Publications publication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Main.setDefaultLang(this);
		setContentView(R.layout.display_subscription_activity);
		// This portrait lock is released in onDestroy.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// get passed variables with iten
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without this extra, publicationID stays 0 and the lookup below uses "0".
			publicationID = extras.getInt("PublicationID");
		}
		mContext = this;
		gridNumColumns = 0;
		makePayment = (Button) findViewById(R.id.subscription_button_make_payment);
		// The listener must exist before it is set on the boxes below; otherwise they would
		// receive null.
		listinersPeriodCheckBoxes();
		checked3Months = (CheckBox) findViewById(R.id.subscription_checkbox_3_months);
		checked3Months.setOnCheckedChangeListener(periodCheckBoxListiner);
		checked6Months = (CheckBox) findViewById(R.id.subscription_checkbox_6_months);
		checked6Months.setOnCheckedChangeListener(periodCheckBoxListiner);
		checked12Months = (CheckBox) findViewById(R.id.subscription_checkbox_12_months);
		checked12Months.setOnCheckedChangeListener(periodCheckBoxListiner);
		isPaymentByCode = false;
		publication = Main.getPublicationsByID(getApplicationContext(),
				Integer.toString(publicationID));
		Bitmap bitmap = BitmapFactory.decodeFile(publication.FirstPicture);
		ImageView fileImage = (ImageView) findViewById(R.id.subscription_file_image);
		fileImage.setImageBitmap(bitmap);
		// The pay button starts hidden, and only the check listeners show it again.
		Main.hideViewAnimated(makePayment, mContext, false);

		// LOAD BANKS
		new AsyncTaskGet_Shop_Merchant_Types(this, Main.shopID).execute("");
	}

	private void populateGridView(BankLink_Merchants[] banlink_merchants) {
		GridView gridview = (GridView) findViewById(R.id.subscription_buy_file_buttom_grid);
		// The first load records the layout's column count (2 where getNumColumns is missing
		// before API 11). Later loads restore it, because code mode reduced the grid by one
		// column.
		if (gridNumColumns == 0) {
			try {
				gridNumColumns = gridview.getNumColumns();
			} catch (NoSuchMethodError e) {
				gridNumColumns = 2;
			}
		} else {
			try {
				gridview.setNumColumns(gridNumColumns);
			} catch (NoSuchMethodError e) {
			}
		}
		// PRESS LISTINER
		if (checkedChangeListener == null) {
			// One merchant listener is created once and shared by every adapter built on later
			// loads.
			bankCheckedListiner();
		}
		// SETUP AND LOADING
		// Each load gets its own adapter, so the grid shows the merchant array that the saved
		// order is matched against, and no bank of an earlier load stays checked.
		setCheckedBox(null);
		banksAdaper = new AdapterSelectBank(this, checkedChangeListener,
				banlink_merchants);
		banksAdaper.notifyDataSetChanged();
		gridview.setAdapter(banksAdaper);
	}

	public void makePaymentByCode(View view) {
		ImageView image = (ImageView) findViewById(R.id.subscription_file_image);
		GridView grid = (GridView) findViewById(R.id.subscription_buy_file_buttom_grid);
		Button button = (Button) findViewById(R.id.subscription_button_use_code);
		// Both directions set one column fewer, e.g. 2 becomes 1. Bank mode gets its count back
		// when populateGridView reapplies gridNumColumns.
		grid.setNumColumns(gridNumColumns - 1);
		// Switching mode hides the pay button; in bank mode it returns only once the listeners see
		// a period and a merchant checked.
		Main.hideViewAnimated(makePayment, mContext, false);
		if (isPaymentByCode == true) {
			isPaymentByCode = false;
			button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_plius));
			// Clearing the adapter leaves the grid empty until the merchant callback repopulates
			// it.
			grid.setAdapter(null);

			// LOAD BANKS
			new AsyncTaskGet_Shop_Merchant_Types(this, Main.shopID)
					.execute("");

			Main.showViewAnimated(image, mContext, false);
			Main.showViewAnimated(checked3Months, mContext, false);
			Main.showViewAnimated(checked6Months, mContext, false);
			Main.showViewAnimated(checked12Months, mContext, false);
		} else {
			isPaymentByCode = true;
			button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_minus));

			// LISTINERS FOR CODE
			if (enterCodeListener == null && sendCodeListiner == null
					&& enterCodeKeyboardAction == null) {
				codeEnterListiner();
			}

			// SETUP AND LOADING
			if (codesAdaper == null) {
				// Built once and reused on every later switch into code mode.
				codesAdaper = new AdapterEnterCode(this, textChange,
						enterCodeListener, sendCodeListiner,
						enterCodeKeyboardAction);
				codesAdaper.notifyDataSetChanged();
			}

			grid.setAdapter(codesAdaper);
			Main.hideViewAnimated(image, mContext, false);
			Main.hideViewAnimated(checked3Months, mContext, false);
			Main.hideViewAnimated(checked6Months, mContext, false);
			Main.hideViewAnimated(checked12Months, mContext, false);
		}
	}

	@Override
	protected void onDestroy() {
		// Restores sensor-driven orientation after onCreate's portrait lock.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		super.onDestroy();
	}

	// LISTINER FOR CODE SEANDING
	public void codeEnterListiner() {
		textChange = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps codeToSeand equal to the field's text after every edit.
				codeToSeand = s.toString();
			}
		};

		enterCodeListener = new OnClickListener() {
			public void onClick(View v) {
				Main.showKeyboeard(mContext);
			}
		};

		enterCodeKeyboardAction = new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				Main.hideKeyboard(mContext, v);
				// The keyboard action records the text as well and returns true to consume the
				// action.
				codeToSeand = v.getText().toString();
				return true;
			}
		};

		sendCodeListiner = new OnClickListener() {
			public void onClick(View v) {
				Main.hideKeyboard(mContext, v);
				if (codeToSeand != null) {
					new AsyncTaskCheckCode(
							DisplaySubscriptionActivity.this,
							codeToSeand, Main
									.retrieveUserIDToSharedPreferences(mContext),
							Main.getDeviceID(mContext)).execute("");
				}
			}
		};
	}

	// TRACK WHEN CHECK BUTTIN ON CLICKED
	// SHOW OR HIDE PAYMENT BUTTIN
	public void listinersPeriodCheckBoxes() {
		periodCheckBoxListiner = new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// In this listener previousCheckBox is the checked merchant box, not a period box.
				CompoundButton previousCheckBox = getCheckedBox();
				if (isChecked == true) {

					// Unchecking the old period box re-enters this listener with isChecked false.
					// periodCheckBox still points at that now-unchecked box, so the nested call
					// hides the pay button before the lines below decide again.
					if (periodCheckBox != null) {
						if (periodCheckBox.isChecked() == true
								&& periodCheckBox != buttonView) {
							periodCheckBox.setChecked(false);
						}
					}
					// Example: with a merchant checked, ticking 6 months shows the button; with no
					// merchant checked it stays hidden.
					if (previousCheckBox != null && previousCheckBox.isChecked()) {
						Main.showViewAnimated(makePayment, mContext, true);
					} else {
						Main.hideViewAnimated(makePayment, mContext, false);
					}
					periodCheckBox = buttonView;
				} else if (!periodCheckBox.isChecked()) {
					// hide pay button
					Main.hideViewAnimated(makePayment, mContext, false);
				}
			}
		};
	}

	public void makePayment(View view) {
		/*
		 * Card types:
		 * 1 File
		 * 2 3mon Subscription
		 * 3 6mon Subscription
		 * 4 12mon Subscription
		 */
		String tagID = (String) periodCheckBox.getTag();
		// Tag "1" saves at the 3-month price with subscription3, "2" at the 6-month price with
		// subscription6, and "3" at the 12-month price with subscription12; any other tag saves
		// nothing.
		if (tagID.equals("1")) {
			new AsyncTaskSaveOrder(DisplaySubscriptionActivity.this, publicationID, publication.Price3mon,
					Main.subscription3, Main.retrieveUserIDToSharedPreferences(mContext),
					Main.getDeviceID(mContext)).execute("");
		} else if (tagID.equals("2")) {
			new AsyncTaskSaveOrder(DisplaySubscriptionActivity.this, publicationID, publication.Price6mon,
					Main.subscription6, Main.retrieveUserIDToSharedPreferences(mContext),
					Main.getDeviceID(mContext)).execute("");
		} else if (tagID.equals("3")) {
			new AsyncTaskSaveOrder(DisplaySubscriptionActivity.this, publicationID, publication.Price12mon,
					Main.subscription12, Main.retrieveUserIDToSharedPreferences(mContext),
					Main.getDeviceID(mContext)).execute("");
		}
		// The activity finishes as soon as the save task is started.
		finish();
	}

	private void bankCheckedListiner() {
		checkedChangeListener = new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The merchant box that was checked before this event.
				CompoundButton previousCheckBox = getCheckedBox();
				if (isChecked == true) {
					// Checking a merchant while a period box is checked shows the pay button.
					if (periodCheckBox != null && periodCheckBox.isChecked()) {
						Main.showViewAnimated(makePayment, mContext, true);
					}
					if (previousCheckBox != null) {
						if (previousCheckBox.isChecked()
								&& previousCheckBox != buttonView) {
							// The new box is recorded before the old one is unchecked. The nested
							// false event then reads the new, checked box, so it hides the button
							// only if no period is checked.
							setCheckedBox(buttonView);
							previousCheckBox.setChecked(false);
						} else {
							setCheckedBox(buttonView);
						}
					} else {
						setCheckedBox(buttonView);
					}
				} else if (!previousCheckBox.isChecked()) {
					// hide pay button
					Main.hideViewAnimated(makePayment, mContext, false);
				} else if (periodCheckBox == null || periodCheckBox.isChecked() == false) {
					// A merchant box was unchecked while another stays checked, so the button goes
					// only if no period box is checked.
					Main.hideViewAnimated(makePayment, mContext, false);
				}
			}
		};
	}

	@Override
	public void onTaskGet_Shop_Merchant_TypesComplete(
			BankLink_Merchants[] banlink_merchants) {
		// Kept for the index lookup in onTaskSaveOrderComplete.
		this.banlink_merchants = banlink_merchants;
		populateGridView(banlink_merchants);
	}

	@Override
	public void onTaskGet_Shop_Merchant_TypesFailed(String result) {
		Main.showAlertBuilder(this, R.string.error, R.string.message_error,
				R.string.ok);
	}

	@Override
	public void onTaskSaveOrderComplete(Orders order) {
		// The checked box's Integer tag indexes the latest merchant array; tag 1 picks the second
		// merchant.
		BankLink_Merchants banlink_merchant = banlink_merchants[(Integer) getCheckedBox()
				.getTag()];
		String price = null;
		/*
		 * Card types:
		 * 1 File
		 * 2 3mon Subscription
		 * 3 6mon Subscription
		 * 4 12mon Subscription
		 */
		String tagID = (String) periodCheckBox.getTag();
		// Uses the same tag-to-price mapping as makePayment, so the price sent on matches the
		// saved order.
		if (tagID.equals("1")) {
			price = publication.Price3mon;
		} else if (tagID.equals("2")) {
			price = publication.Price6mon;
		} else if (tagID.equals("3")) {
			price = publication.Price12mon;
		}
		// A tag outside "1" to "3" leaves price null and shows the error alert instead.
		if (price != null) {
			Intent intent = new Intent(mContext, DisplayWebView.class);
			// add data to start new activity
			intent.putExtra("UserID", Integer
					.toString(Main.retrieveUserIDToSharedPreferences(mContext)));
			intent.putExtra("OrderID", Integer.toString(order.OrderID));
			intent.putExtra("Price", price);
			intent.putExtra("BankReturnUrl", order.BankReturnUrl);
			intent.putExtra("MerchantID", Integer.toString(banlink_merchant.ID));
			mContext.startActivity(intent);
		} else {

			Main.showAlertBuilder(this, R.string.error, R.string.message_error,
					R.string.ok);
		}
	}

	@Override
	public void onTaskSaveOrderFailed(String result) {
		Main.showAlertBuilder(this, R.string.error, R.string.message_error,
				R.string.ok);
	}

	@Override
	public void onTaskCheckCodeComplete(Code code) {
		// An invalid code shows the wrong-code message. A valid one shows the message for its
		// type, and a type matching no constant shows nothing.
		boolean isValid = code.Valid;
		int type = code.Type;
		if (isValid) {
			/*
			 * Card types:
			 * 1 File
			 * 2 3mon Subscription
			 * 3 6mon Subscription
			 * 4 12mon Subscription
			 */
			if (type == Main.singlePaymentID) {
				Main.showAlertBuilder(this, R.string.information,
						R.string.message_good_code_file_payed, R.string.ok);
			} else if (type == Main.subscription3) {
				Main.showAlertBuilder(this, R.string.information,
						R.string.message_code_subscription_3, R.string.ok);
			} else if (type == Main.subscription6) {
				Main.showAlertBuilder(this, R.string.information,
						R.string.message_code_subscription_6, R.string.ok);
			} else if (type == Main.subscription12) {
				Main.showAlertBuilder(this, R.string.information,
						R.string.message_code_subscription_12, R.string.ok);
			}
		} else {
			Main.showAlertBuilder(this, R.string.error,
					R.string.message_wrong_code, R.string.ok);
		}
	}

	@Override
	public void onTaskCheckCodeFailed(String result) {
		Main.showAlertBuilder(this, R.string.error, R.string.message_error,
				R.string.ok);
	}

	/**
	 * Both merchant and period listeners reach checkedBox only through this pair of accessors.
	 */
	private CompoundButton getCheckedBox() {
		return checkedBox;
	}

	private void setCheckedBox(CompoundButton checkedBox) {
		this.checkedBox = checkedBox;
	}

}
