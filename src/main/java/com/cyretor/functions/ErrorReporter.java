/*
 * Acts as the process's default uncaught-exception handler: it writes each crash's stack trace to
 * its own file, then delegates to the handler it replaced. CheckErrorAndSendMail must run first,
 * since it sets filesDir, installs the handler, and gathers, deletes and mails reports from
 * earlier runs.
 */
package com.cyretor.functions;

import android.content.Context;
import android.content.Intent;

import com.cyretor.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Saves the report of an uncaught exception to the app's files, and on the next start offers the
 * saved reports by e-mail.
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

	private static final String SUFFIX = ".stacktrace";

	private Thread.UncaughtExceptionHandler previousHandler;
	private File filesDir;

	public void uncaughtException(Thread thread, Throwable error) {
		try {
			// The file is named by the current time in milliseconds plus SUFFIX, for example
			// 1234.stacktrace, so the later scan finds it by suffix.
			PrintWriter writer = new PrintWriter(new FileWriter(new File(filesDir, System.currentTimeMillis() + SUFFIX)));
			error.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {}
		if (previousHandler != null)
			previousHandler.uncaughtException(thread, error);
	}

	public void CheckErrorAndSendMail(Context context) {
		filesDir = context.getFilesDir();
		// The instanceof check stops a second call from installing another reporter whose previous
		// handler would itself be a reporter.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ErrorReporter)) {
			previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		StringBuilder reports = new StringBuilder();
		for (File report : filesDir.listFiles()) {
			if (report.getName().endsWith(SUFFIX)) {
				try {
					FileInputStream in = new FileInputStream(report);
					byte[] data = new byte[(int) report.length()];
					in.read(data);
					in.close();
					reports.append(new String(data)).append("\n");
				} catch (Exception e) {}
				// Each report is deleted even if it could not be read, so it is offered at most
				// once.
				report.delete();
			}
		}
		if (reports.length() > 0) {
			Intent mail = new Intent(Intent.ACTION_SEND);
			mail.setType("message/rfc822");
			mail.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " error report");
			mail.putExtra(Intent.EXTRA_TEXT, reports.toString());
			context.startActivity(Intent.createChooser(mail, context.getString(R.string.app_name)));
		}
	}
}
