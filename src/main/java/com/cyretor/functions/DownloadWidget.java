/*
 * Downloads a queued list of URLs into local files on a background thread, while a horizontal
 * progress dialog shows the combined byte count. Callers queue entries with addUrlToDownload and
 * may set a listener with addCallback, both before start. The worker first asks each URL for its
 * length to set the bar's maximum, then streams each file in 4096-byte chunks and resumes with a
 * Range request after an error. All dialog and callback work is posted through progressHandler,
 * and a volatile flag lets the Cancel button stop the worker.
 */
package com.cyretor.functions;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.cyretor.R;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import requests.AsyncTaskDownloadFileComplete;

public class DownloadWidget {

	private Context m_context;
	private List<DownloadEntry> m_downloads;
	private ProgressDialog m_progressDialog;
	private Thread m_thread;
	/**
	 * Created without a Looper argument, this Handler binds to the thread that constructs the
	 * widget, so every post from the worker runs there.
	 */
	final Handler progressHandler = new Handler();
	/**
	 * Set to true just before the thread starts and cleared by the Cancel button; volatile so that
	 * the worker sees the change.
	 */
	private volatile Boolean m_threadCanRun;
	private AsyncTaskDownloadFileComplete<String> m_callback;

	DownloadWidget(Context context) {
		m_context = context;
		m_downloads = new ArrayList<DownloadWidget.DownloadEntry>();
		m_callback = null;
	}

	public void addUrlToDownload(String url, String fileName) {
		m_downloads.add(new DownloadEntry(url, fileName));
	}
	
	public void addCallback(AsyncTaskDownloadFileComplete<String> callback) {
		m_callback = callback;
	}

	/**
	 * Reads only the Content-Length header, which gives -1 when the header is absent; no body is
	 * read.
	 */
	private int getRemoteFileSize(String urlName) throws IOException {
		URL url = new URL(urlName);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		int size = urlConnection.getContentLength();
		urlConnection.disconnect();
		return size;
	}

	public void start() {

		m_progressDialog = new ProgressDialog(m_context);
		m_progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_progressDialog.setMessage(m_context.getString(R.string.message_loading));
		m_progressDialog.setCancelable(false);
        m_progressDialog.setProgress(0);
		m_progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, m_context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Clearing the flag makes the worker return at its next chunk; the UI thread
				// does not wait for it, as a slow read would freeze the screen.
				m_threadCanRun = false;
			}
		});
		
		m_thread = new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				int wholeSize = 0;
				try {
					// This first pass only sums the sizes for the bar's maximum. Any failure here
					// ends the run with the failure callback before any file is opened.
					for (int i=0; m_threadCanRun && i<m_downloads.size(); i++) {
						DownloadEntry entry = m_downloads.get(i);
						int fileSize = getRemoteFileSize(m_downloads.get(i).url);
						entry.size = fileSize;
						wholeSize += fileSize;
					}
				} catch (Exception e) {
					progressHandler.post(new Runnable() {
						public void run() {
							m_progressDialog.dismiss();
							if (m_callback != null)
								m_callback.onTaskDownloadFileFailed(null);
						}
					});
					return;
				}

                final int fWholeSize = wholeSize;
				progressHandler.post(new Runnable() {
					public void run() {
						m_progressDialog.setMax(fWholeSize);
					}
				});

				int downloadedSoFar = 0;
				for (int i=0; i<m_downloads.size(); i++) {
					// sizeOnLastError starts at 0, so a failure before the first byte ends the run
					// at once. A later failure is retried only if bytes arrived since the previous
					// one: failing at 1000 bytes retries from 1000, and failing again at 1000
					// gives up.
					int sizeOnLastError = 0;
					int currentSize = 0;
					// Each file loops until the byte count matches the size taken from the
					// Content-Length header, or from the end of the stream without one.
					while (currentSize != m_downloads.get(i).size) {
						HttpURLConnection urlConnection = null;
						try {
							URL url = new URL(m_downloads.get(i).url);
							urlConnection = (HttpURLConnection) url.openConnection();
	
							// resume a partially downloaded file
							if (currentSize != 0) {
								urlConnection.addRequestProperty("Range", "bytes=" + currentSize + "-");
								// getResponseCode sends the request, so the Range header must be
								// set before it. Any reply other than 206 is thrown and handled
								// like a network error.
								int responseCode = urlConnection.getResponseCode();
								if (responseCode != HttpURLConnection.HTTP_PARTIAL)
									throw new RuntimeException("resume not supported");
							}
	
							urlConnection.connect();
							
							InputStream inputFile = new BufferedInputStream(urlConnection.getInputStream());
							// The second argument opens the file in append mode when resuming, so
							// bytes already written are kept.
							FileOutputStream outputFile = new FileOutputStream(m_downloads.get(i).fileName,
									(currentSize != 0));
	
							byte[] data = new byte[4096];
							while (true) {
								int redSize = inputFile.read(data);
								if (redSize <= 0) {
									inputFile.close();
									outputFile.close();
									// With no Content-Length the size is -1, so the
									// end of the stream gives it.
									if (m_downloads.get(i).size < 0)
										m_downloads.get(i).size = currentSize;
									break;
								}
								if (!m_threadCanRun) {
									inputFile.close();
									outputFile.close();
									urlConnection.disconnect();
									return;
								}

								currentSize += redSize;
								outputFile.write(data, 0, redSize);
                                // Progress adds up across files: with a 500-byte first file done
                                // and 200 bytes of the second read, the bar shows 700.
                                final int fCurrentSize = downloadedSoFar + currentSize;
								progressHandler.post(new Runnable() {
									public void run() {
										m_progressDialog.setProgress(fCurrentSize);
									}
								});
							}
						} catch (Exception e) {
							if (sizeOnLastError == currentSize) {
								try {
									if (urlConnection != null)
										urlConnection.disconnect();
								} catch (Exception e2) {}
								progressHandler.post(new Runnable() {
									public void run() {
										m_progressDialog.dismiss();
										if (m_callback != null)
											m_callback.onTaskDownloadFileFailed(null);
									}
								});
								return;
							} else
								sizeOnLastError = currentSize;
						}
					}
					downloadedSoFar += currentSize;
					m_downloads.get(i).isDonwloaded = true;
				}
				// Reached only after every entry has been read to its size; the listener then
				// receives the string "true".
				progressHandler.post(new Runnable() {
					public void run() {
						m_progressDialog.dismiss();
						if (m_callback != null)
		                    m_callback.onTaskDownloadFileComplete("true");
					}
				});
			}
		});
				
		m_progressDialog.show();
		m_threadCanRun = true;
		m_thread.start();
	}
	
	/**
	 * One queued download; size is filled in by the first pass and may be corrected at the end of
	 * the stream.
	 */
	class DownloadEntry {
		public String url;
		public String fileName;
		public Boolean isDonwloaded;
		public int size;
		
		DownloadEntry(String url, String fileName) {
			this.url = url;
			this.fileName = fileName;
			isDonwloaded = false;
		}
	}
}
