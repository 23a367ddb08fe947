/*
 * Downloads each publication's picture from its FirstPicture URL on a background thread. Each
 * picture is saved under the name in Logo, inside a private directory named after the
 * PublicationID. The progress dialog shows the share of pictures saved so far. The publications
 * whose picture was saved are passed to the callback in their original order, and failed ones are
 * left out.
 */
package com.cyretor.functions;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cyretor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import objects.Publications;

import requests.AsyncTaskDownloadFilesComplete;

public class DownloadFiles extends AsyncTask<String, Void, ArrayList<Publications>> {

	// Data
	private AsyncTaskDownloadFilesComplete<String> callback;
	private ProgressDialog progressDialog;
	private Context context = null;
	private ArrayList<Publications> publications;

	public DownloadFiles(AsyncTaskDownloadFilesComplete<String> callback, Context context, ArrayList<Publications> publications) {
		this.callback = callback;
		this.context = context;
		this.publications = publications;
	}

	@Override
	protected ArrayList<Publications> doInBackground(String... params) {

		ArrayList<Publications> pubList = new ArrayList<Publications>();
		int i = 0;
		int downloaded = 0;
		int size = publications.size();
		// Runs until every picture is saved or every index has been tried. With an empty list,
		// get(0) throws and is caught, and downloaded equals size at 0, so an empty list is
		// returned.
		do {
			try {
				Publications tmpPub = publications.get(i);
				File pubdir = context.getDir(Integer.toString(tmpPub.PublicationID), Context.MODE_PRIVATE);
				File picFile = resolveInside(pubdir, tmpPub.Logo);
				// i advances before the network work, so a failed download moves on to the next
				// publication instead of retrying.
				i++;
				String url = tmpPub.FirstPicture;
				URL urlpic = new URL(url);
				HttpURLConnection conpic = (HttpURLConnection) urlpic.openConnection();
				conpic.connect();
				FileOutputStream output = new FileOutputStream(picFile);
				InputStream inputStream = conpic.getInputStream();

				int bufferLength = 0;
				byte[] buffer = new byte[1024];

				while ((bufferLength = inputStream.read(buffer)) > 0) {
					output.write(buffer, 0, bufferLength);
				}
				output.close();
				inputStream.close();
				conpic.disconnect();
				pubList.add(tmpPub);
				downloaded += 1;
				// Integer percentage, so 3 saved of 4 gives 75.
				onProgressUpdate(downloaded * 100 / size);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (size != downloaded && i < size);

		return pubList;

	}

	/**
	 * Builds base/name and throws unless its canonical path lies under base plus a separator. A
	 * name like "a.png" passes, while "../a.png" or "." resolves outside that prefix and is
	 * rejected.
	 */
	private static File resolveInside(File base, String name) throws IOException {
		File file = new File(base, name);
		String basePath = base.getCanonicalPath() + File.separator;
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	protected void onProgressUpdate(Integer... changed) {
		this.progressDialog.setProgress(changed[0]);
	}

	@Override
	protected void onPreExecute() {
		progressDialog = new ProgressDialog(this.context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage(context.getString(R.string.message_loading));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(ArrayList<Publications> result) {
		progressDialog.dismiss();
		// doInBackground always returns a list, possibly empty, so the complete branch runs
		// whenever onPostExecute is reached.
		if (result != null) {
			callback.onTaskDownloadFilesComplete(result);
		} else {
			callback.onTaskDownloadFilesFailed(null);
		}

	}

}
