package com.cyretor.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.cyretor.R;
import com.cyretor.functions.AdapterEnterCode;
import com.cyretor.functions.AdapterSelectBank;
import com.cyretor.functions.ImageLoader;
import com.cyretor.functions.Main;

import objects.BankLink_Merchants;
import objects.Code;
import objects.Orders;

import requests.AsyncTaskCheckCode;
import requests.AsyncTaskCheckCodeComplete;
import requests.AsyncTaskGet_Shop_Merchant_Types;
import requests.AsyncTaskGet_Shop_Merchant_TypesComplete;
import requests.AsyncTaskSaveOrder;
import requests.AsyncTaskSaveOrderComplete;

/**
 * Lets the user pay for a file either through a selected bank or with a code.
 * After a successful order the {@link DisplayWebView} is started.
 */

public class DisplayBuyingActivity extends Activity implements
		AsyncTaskGet_Shop_Merchant_TypesComplete<String>,
		AsyncTaskSaveOrderComplete<String>,
		AsyncTaskCheckCodeComplete<String> {

	private String filePictureUrl;
	private int fileID;
	private Context mContext;
	private Button makePayment;
	private AdapterSelectBank banksAdaper;
	private AdapterEnterCode codesAdaper;
	private CompoundButton checkedBox;
	private OnCheckedChangeListener checkedChangeListener;
	private OnClickListener enterCodeListener, sendCodeListiner;
	private String filePrice;
	private BankLink_Merchants[] banlink_merchants;
	private String codeToSeand;
	private TextWatcher textChange;
	private boolean isPaymentByCode;
	private int gridNumColumns;
	private OnEditorActionListener enterCodeKeyboardAction;

	/**
	 * Expects extras "FileID", "FilePrice" and "FilePicture"; without extras fileID stays 0 and
	 * the price and picture URL stay null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Main.setDefaultLang(this);
		setContentView(R.layout.display_buying_activity);
		// The portrait lock set here is released in onDestroy.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			fileID = extras.getInt("FileID");
			filePrice = extras.getString("FilePrice");
			filePictureUrl = extras.getString("FilePicture");
		}
		mContext = this;

		// Number of columns for grid
		gridNumColumns = 0;

		// Dynamically set a FIRST image
		ImageView fileImage = (ImageView) findViewById(R.id.buying_file_image);
		// Sets first image of file
		ImageLoader imgLoader = new ImageLoader(this);
		imgLoader.DisplayImage(filePictureUrl, fileImage);

		// Set enable button for bay file
		makePayment = (Button) findViewById(R.id.button_make_payment);
		// The pay button stays hidden until a bank box is checked; isPaymentByCode false means the
		// bank grid is the current layout.
		isPaymentByCode = false;
		Main.hideViewAnimated(makePayment, mContext, false);

		// Retrieve data from server
		new AsyncTaskGet_Shop_Merchant_Types(this, Main.shopID).execute("");
	}

	/**
	 * Creates and initialize {@link AdapterSelectBank} adapter and attaches him
	 * to grid row item. <b>Populate grid view.</b>
	 * 
	 * @param merchants
	 *            merchants to show in the grid
	 */
	private void populateGridView(BankLink_Merchants[] merchants) {
		GridView gridview = (GridView) findViewById(R.id.buy_file_buttom_grid);
		// Getting default number of columns in grid view
		if (gridNumColumns == 0) {
			// gridNumColumns 0 means "not read yet". The first load stores the layout's column
			// count, and later loads restore it, because makePaymentByCode forces two columns for
			// the code form.
			try {
				gridNumColumns = gridview.getNumColumns();
			} catch (NoSuchMethodError error) {
				// If device version is less than API level 11 setGridNumColumns
				// does not perform any action, so set a default value to number
				// of columns
				gridNumColumns = 2;
			}
		}
		// If we are on payment type selection we have to set default value for
		// grid view
		else {
			try {
				gridview.setNumColumns(gridNumColumns);
			} catch (NoSuchMethodError error) {
				// Do nothing, number of column is already given and no action
				// is performed
			}
		}
		// If on event listiner for checked button does not exist we have to
		// create it
		if (checkedChangeListener == null) {
			// Created once and shared by every bank adapter, so the single-selection state in
			// checkedBox spans reloads.
			bankCheckedListiner();
		}
		// A new adapter for each load, so the grid shows the merchants that
		// the saved order is matched against
		setCheckedBox(null);
		banksAdaper = new AdapterSelectBank(this, checkedChangeListener,
				merchants);
		banksAdaper.notifyDataSetChanged();

		gridview.setAdapter(banksAdaper);
	}

	/**
	 * Acts like Action Listiner for use code button and shows appropriate
	 * layout for payment by code
	 * 
	 * @param view
	 */
	public void makePaymentByCode(View view) {
		// Each press toggles between the code form and the bank grid. The pay button is hidden
		// either way, because the bank selection has to be made again.
		ImageView image = (ImageView) findViewById(R.id.buying_file_image);
		GridView grid = (GridView) findViewById(R.id.buy_file_buttom_grid);
		Button button = (Button) findViewById(R.id.button_use_code);

		// The code form always uses two columns; populateGridView restores the saved count when
		// the banks come back.
		grid.setNumColumns(2);
		Main.hideViewAnimated(makePayment, mContext, false);

		if (isPaymentByCode) {
			isPaymentByCode = false;
			button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_plius));
			// Clearing the adapter leaves the grid empty until the merchants reload and
			// onTaskGet_Shop_Merchant_TypesComplete fills it.
			grid.setAdapter(null);
			// Retrieve data from server
			new AsyncTaskGet_Shop_Merchant_Types(this, Main.shopID).execute("");
			Main.showViewAnimated(image, mContext, false);
		} else {
			isPaymentByCode = true;
			button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.button_minus));
			// codeEnterListiner creates all three listeners at once, so they are built only on the
			// first switch to the code form.
			if (enterCodeListener == null && sendCodeListiner == null
					&& enterCodeKeyboardAction == null) {
				// Creating new onClick listener, for clicking and keyboard, and
				// TextChanged listener
				codeEnterListiner();
			}
			// The code adapter is created once and reused on every later switch to the code form.
			if (codesAdaper == null) {
				codesAdaper = new AdapterEnterCode(this, textChange,
						enterCodeListener, sendCodeListiner,
						enterCodeKeyboardAction);
				codesAdaper.notifyDataSetChanged();
			}

			grid.setAdapter(codesAdaper);
			Main.hideViewAnimated(image, mContext, false);
		}
	}

	@Override
	protected void onDestroy() {
		// Release the portrait orientation lock
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

		super.onDestroy();
	}

	/**
	 * Creates on touch listener and on text change listeners
	 */
	public void codeEnterListiner() {

		// Keeps codeToSeand in step with every edit, so sending uses the latest text even if the
		// keyboard action was never pressed.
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
				codeToSeand = s.toString();
			}
		};

		enterCodeListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Show keyboard
				Main.showKeyboeard(mContext);
			}
		};

		enterCodeKeyboardAction = new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Hide keyboard
				Main.hideKeyboard(mContext, v);
				codeToSeand = v.getText().toString();
				// Returning true consumes the editor action.
				return true;
			}
		};

		sendCodeListiner = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hide keyboard
				Main.hideKeyboard(mContext, v);

				// codeToSeand is null until the field is first edited or submitted, so sending
				// before then does nothing. An emptied field still sends an empty string.
				if (codeToSeand != null) {
					new AsyncTaskCheckCode(
							DisplayBuyingActivity.this,
							codeToSeand, Main
									.retrieveUserIDToSharedPreferences(mContext),
							Main.getDeviceID(mContext)).execute("");
				}
			}
		};
	}

	/**
	 * Creates on checked listiner for grid items
	 */
	private void bankCheckedListiner() {
		// Keeps at most one bank box checked and shows the pay button while one is checked.
		checkedChangeListener = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				CompoundButton previousCheckBox = getCheckedBox();

				// If clicked box is checked
				if (isChecked) {
					// Show payment button
					Main.showViewAnimated(makePayment, mContext, true);

					if (previousCheckBox != null) {
						// The new box is stored before the old one is unchecked. Unchecking
						// re-enters this listener with isChecked false, and because the stored box
						// is then checked, the pay button stays visible.
						if (previousCheckBox.isChecked()
								&& previousCheckBox != buttonView) {
							// Sets new box
							setCheckedBox(buttonView);
							// Sets default state of checked box
							previousCheckBox.setChecked(false);
						} else {
							setCheckedBox(buttonView);
						}
					} else {
						setCheckedBox(buttonView);
					}
				} else {
					// Reached when the stored box itself is unchecked, so the pay button is
					// hidden.
					if (!previousCheckBox.isChecked()) {
						Main.hideViewAnimated(makePayment, mContext, false);
					}
				}
			}
		};
	}

	/**
	 * Saves the order as a single payment for fileID at filePrice. The bank is read from the
	 * checked box only when the order returns.
	 */
	public void makePayment(View view) {
		// Save the order on the server; on success the bank page is opened
		new AsyncTaskSaveOrder(this, fileID, filePrice, Main.singlePaymentID,
				Main.retrieveUserIDToSharedPreferences(mContext),
				Main.getDeviceID(mContext)).execute("");
	}

	/**
	 * Stores the loaded merchants and repopulates the grid with them
	 */
	@Override
	public void onTaskGet_Shop_Merchant_TypesComplete(
			BankLink_Merchants[] merchants) {
		// Kept so that onTaskSaveOrderComplete can map the checked box back to its merchant.
		banlink_merchants = merchants;
		// Populate grid
		populateGridView(merchants);
	}

	@Override
	public void onTaskGet_Shop_Merchant_TypesFailed(String result) {
		// If merchants couldn't be loaded we have to show information alert
		// dialog
		Main.showAlertBuilder(this, R.string.error, R.string.message_error,
				R.string.ok);
	}

	/**
	 * The checked box's tag is used as an index into banlink_merchants, so it must match the order
	 * in which the merchants were loaded.
	 */
	@Override
	public void onTaskSaveOrderComplete(Orders order) {
		// Retrieving current check box with current id
		BankLink_Merchants selectedMerchant = banlink_merchants[(Integer) getCheckedBox()
				.getTag()];

		Intent intent = new Intent(mContext, DisplayWebView.class);
		// DisplayWebView receives every ID as a string.
		intent.putExtra("UserID",
				Integer.toString(Main.retrieveUserIDToSharedPreferences(mContext)));
		intent.putExtra("OrderID", Integer.toString(order.OrderID));
		intent.putExtra("Price", filePrice);
		intent.putExtra("BankReturnUrl", order.BankReturnUrl);
		intent.putExtra("MerchantID", Integer.toString(selectedMerchant.ID));
		mContext.startActivity(intent);
	}

	@Override
	public void onTaskSaveOrderFailed(String result) {
		// If payment wasn't saved on server we have to show information alert
		// dialog
		Main.showAlertBuilder(this, R.string.error, R.string.message_error,
				R.string.ok);
	}

	private CompoundButton getCheckedBox() {
		return checkedBox;
	}

	private void setCheckedBox(CompoundButton checkedBox) {
		this.checkedBox = checkedBox;
	}

	@Override
	public void onTaskCheckCodeComplete(Code codeObj) {
		// Read the code state
		boolean valid = codeObj.Valid;
		// A valid code whose type matches none of the Main constants shows no dialog.
		int type = codeObj.Type;

		// If code exist on server
		if (valid) {
			if (type == Main.singlePaymentID) {
				// File paid by code
				Main.showAlertBuilder(this, R.string.information,
						R.string.message_good_code_file_payed, R.string.ok);
			} else if (type == Main.subscription3) {
				// Subscription for three month
				Main.showAlertBuilder(this, R.string.information,
						R.string.message_code_subscription_3, R.string.ok);
			} else if (type == Main.subscription6) {
				// Subscription for six month
				Main.showAlertBuilder(this, R.string.information,
						R.string.message_code_subscription_6, R.string.ok);
			} else if (type == Main.subscription12) {
				// Subscription for twelve month
				Main.showAlertBuilder(this, R.string.information,
						R.string.message_code_subscription_12, R.string.ok);
			}

		}
		// If code does not exists on server
		else {
			Main.showAlertBuilder(this, R.string.error,
					R.string.message_wrong_code, R.string.ok);
		}
	}

	@Override
	public void onTaskCheckCodeFailed(String result) {
		// In case of error we have to show information alert dialog
		Main.showAlertBuilder(this, R.string.error, R.string.message_error,
				R.string.ok);
	}

}
