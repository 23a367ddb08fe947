/*
 * Downloads a PDF and then its picture into the given files on a background thread. A Wi-Fi lock
 * is held during the transfer, and a horizontal progress dialog is shown with the screen pinned to
 * its current orientation. Progress is bytes received over the summed content lengths of both
 * URLs. The task reports "true" only when both files were saved, and onPostExecute calls the
 * callback's complete or failed method.
 */
package com.cyretor.functions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.cyretor.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

import requests.AsyncTaskDownloadFileComplete;

public class DownloadFileAndImage extends AsyncTask<String, Void, String> {

	// Data
	private AsyncTaskDownloadFileComplete<String> callback;
	private File pdfFile;
	private File picFile;
	private String urlToPdf;
	private String urlToPic;
	private ProgressDialog progressDialog;
	private Context context = null;
	/**
	 * Doubles, so downloaded / fileSize is floating-point division rather than integer division.
	 */
	private double fileSize = 0;
	private double downloaded = 0;

	public DownloadFileAndImage(AsyncTaskDownloadFileComplete<String> callback, Context context, File pdfFile, File picFile, String urlToPdf, String urlToPic) {
		this.context = context;
		this.callback = callback;
		this.pdfFile = pdfFile;
		this.picFile = picFile;
		this.urlToPdf = urlToPdf;
		this.urlToPic = urlToPic;
	}

	@Override
	protected String doInBackground(String... params) {

		boolean pdfDownloaded = false;
		boolean picDownloaded = false;

		// Keeps Wi-Fi active during the transfer. If the lock cannot be created or acquired, the
		// error is ignored and the download continues.
		WifiManager.WifiLock wifiLock = null;
		try {
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiLock = manager.createWifiLock("file_download");
			wifiLock.acquire();
		} catch (Exception e) {}

		URL urlpdf = null;
		HttpURLConnection conpdf = null;
		try {
			urlpdf = new URL(this.urlToPdf);
			conpdf = (HttpURLConnection) urlpdf.openConnection();
			conpdf.setDoOutput(false);
			conpdf.setDoInput(true);
		} catch (MalformedURLException e) {} catch (IOException e) {}

		URL urlpic = null;
		HttpURLConnection conpic = null;
		try {
			urlpic = new URL(urlToPic);
			conpic = (HttpURLConnection) urlpic.openConnection();
		} catch (MalformedURLException e) {} catch (IOException e) {}

		// First check size of file that must be downloaded. A connection that could not be
		// opened is null; the PDF or picture step below then fails and reports "false".
		try {
			// For example, a PDF of 800 bytes and a picture of 200 bytes give fileSize 1000.
			// HttpURLConnection reports -1 for a length the server does not send.
			fileSize = conpdf.getContentLength() + conpic.getContentLength();
		} catch (Exception e) {}

		try {
			conpdf.connect();
			FileOutputStream output = new FileOutputStream(pdfFile);

			InputStream inputStream = new BufferedInputStream(conpdf.getInputStream());

			int bufferLength = 0;
			byte[] buffer = new byte[4096];

			Calendar timeNow;
			Calendar lastUpdate = Calendar.getInstance();

			while ((bufferLength = inputStream.read(buffer)) > 0) {
				output.write(buffer, 0, bufferLength);
				downloaded += bufferLength;

				// Update progress once per 500 msec
				timeNow = Calendar.getInstance();
				long diff = timeNow.getTimeInMillis() - lastUpdate.getTimeInMillis();
				if (diff >= 500) {
					lastUpdate = timeNow;
					// At most one update per 500 ms during the PDF. With fileSize 1000 and 500
					// bytes received, this sends 50.
					onProgressUpdate((int) ((downloaded / fileSize) * 100));
				}

			}
			output.close();
			inputStream.close();
			conpdf.disconnect();
			pdfDownloaded = true;
		} catch (Exception e) {
			e.printStackTrace();
			pdfDownloaded = false;
		}

		// The picture is fetched only after the PDF succeeded, so a failed PDF never leaves a lone
		// picture file.
		if (pdfDownloaded == true) {
			try {
				conpic.connect();
				FileOutputStream picout = new FileOutputStream(picFile);
				InputStream picin = conpic.getInputStream();

				byte[] picbuffer = new byte[1024];
				int picbufferLength = 0;
				System.out.println("read time out = " + conpdf.getReadTimeout());

				while ((picbufferLength = picin.read(picbuffer)) > 0) {
					picout.write(picbuffer, 0, picbufferLength);
					downloaded += picbufferLength;
					// The picture's progress is updated after every chunk, without the 500 ms
					// limit.
					onProgressUpdate((int) ((downloaded / fileSize) * 100));
				}
				picout.close();
				picin.close();
				conpic.disconnect();
				picDownloaded = true;
			} catch (Exception e) {
				e.printStackTrace();
				picDownloaded = false;
			}
		}
		try {
			// Wrapped in try because wifiLock stays null when acquiring it failed.
			wifiLock.release();
		} catch (Exception e) {}

		String rString = "false";
		if (pdfDownloaded == true && picDownloaded == true) {
			rString = "true";
		}
		return rString;

	}

	protected void onProgressUpdate(Integer... changed) {
		this.progressDialog.setProgress(changed[0]);
	}

	@Override
	protected void onPreExecute() {
		// Casts context to Activity, so the task must be built with an Activity. The orientation
		// stays pinned until onPostExecute resets it to sensor.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		try {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage(context.getString(R.string.message_loading));
			progressDialog.setCancelable(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		progressDialog.dismiss();
		// Releases the orientation lock of onPreExecute
		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		// Only the exact string "true" counts as success; the failed callback always gets null.
		if (result.equals("true")) {
			callback.onTaskDownloadFileComplete(result);
		} else {
			callback.onTaskDownloadFileFailed(null);
		}

	}

}
