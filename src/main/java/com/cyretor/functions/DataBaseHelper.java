/*
 * Wraps a SQLite database that ships as an app asset. createDataBase copies the asset into the
 * app's database folder when no openable copy is there yet, and openDataBase then opens that copy
 * read-write into myDataBase, which all the query, insert and delete methods use. Both calls must
 * come first, because myDataBase stays null until openDataBase runs. The read methods turn rows of
 * the Publications and UserPapers tables into Publications or Files objects or counts, and the
 * About table holds one text row. Many methods catch exceptions, print them and return false,
 * zero, null or an empty list instead of throwing.
 */
package com.cyretor.functions;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import objects.Files;
import objects.Publications;

public class DataBaseHelper extends SQLiteOpenHelper {

	// The application's database folder, taken from the context (on a phone
	// /data/data/com.cyretor/databases/).
	private static String DB_PATH;

	/**
	 * Used both as the asset name that copyDataBase reads and as the file name under DB_PATH that
	 * every open uses.
	 */
	private static String DB_NAME = "Duomenys.sqlite";

	/**
	 * Set by openDataBase and closed in close(); null before openDataBase is called.
	 */
	public SQLiteDatabase myDataBase;

	private Context myContext = null;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DataBaseHelper(Context context) {

		// Version 1 with empty onCreate and onUpgrade, so the helper never builds or migrates
		// tables itself; the schema comes entirely from the copied asset file.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		// DB_PATH is static, so each new helper overwrites it. The trailing "/" lets DB_PATH +
		// DB_NAME form the full file path.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		// Any existing file that SQLite can open counts as present, so an existing copy is never
		// overwritten by the asset again.
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {
			// if path does't exist, create dir
			File file = new File(DB_PATH);
			// mkdir creates only the last directory level, not missing parents.
			if (!file.exists()) {
				file.mkdir();
			}

			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			this.getReadableDatabase();

			// Closes the empty database that getReadableDatabase just created, so copyDataBase can
			// overwrite its file.
			this.close();

			try {
				copyDataBase();

			} catch (IOException e) {

				// Error is not an Exception, so a caller's catch (IOException) or catch
				// (Exception) does not stop it and the copy failure ends the calling thread unless
				// Throwable or Error is caught.
				throw new Error("Error copying database");

			}
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;
			// Opening read-only checks for the file without creating it. A missing file or one
			// that is not a database throws SQLiteException, which leaves checkDB null.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			// database doesn't exist yet.
		}

		if (checkDB != null) {

			checkDB.close();

		}

		// True exactly when the read-only open succeeded.
		return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		OutputStream myOutput = null;

		// Open the empty db as the output stream
		try {
			File file = new File(outFileName);

			if (!file.exists()) {
				file.mkdir();
			}

			// FileOutputStream truncates the existing file, so the asset bytes fully replace the
			// empty database.
			myOutput = new FileOutputStream(file);

		} catch (Exception e) {
			// The failure goes to createDataBase as an IOException.
			e.printStackTrace();
			myInput.close();
			throw new IOException(e);
		}

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the asset, which ends the loop. Each pass copies at most
		// 1024 bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}

	/**
	 * Must follow createDataBase. Throws SQLException if the file at DB_PATH + DB_NAME cannot be
	 * opened read-write.
	 */
	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public synchronized void close() {

		// myDataBase is opened by openDataBase rather than by the helper, so it needs its own
		// close; super.close() then closes any database the helper opened itself.
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public boolean checkIfFileDownloaded(String fileID) {
		int count = 0;
		boolean isDownloaded = false;
		try {
			// True when at least one UserPapers row has this paperID. Any failure, such as a null
			// myDataBase, returns false.
			Cursor cursor = myDataBase.rawQuery("select COUNT(*) from UserPapers Where paperID = ?", new String[] { fileID });
			if (cursor != null) {
				cursor.moveToFirst();
			}
			count = cursor.getInt(0);
			cursor.close();
			if (count > 0) {
				isDownloaded = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isDownloaded;
	}

	/**
	 * Select COUNT(*) from UserPapers
	 * 
	 * @return Int
	 */
	public int selectFilesCountFromUserPapers() {
		int count = 0;
		try {
			// Returns 0 when the query fails.
			Cursor cursor = myDataBase.rawQuery("select COUNT(*) from UserPapers", null);
			if (cursor != null) {
				cursor.moveToFirst();
			}
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Check publication date in Publications db
	 * 
	 * @param publicationID
	 * @param date
	 * @return Boolean
	 */
	public boolean checkPublicationIconInsertDate(String publicationID, String date) {
		boolean isInside = false;
		try {
			// Compares only the first matching row's PublicationDate with date as an exact string
			// match. With no matching row, getString throws; the exception is caught and the
			// result is false.
			Cursor cursor = myDataBase.rawQuery("select PublicationDate from Publications where PublicationID = ?", new String[] { publicationID });
			if (cursor != null) {
				cursor.moveToFirst();
			}
			String dateFromDB = cursor.getString(0);
			if (date.equals(dateFromDB)) {
				isInside = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInside;
	}

	public boolean checkPublicationFiles(String publicationID) {
		boolean isInDB = false;
		int count = 0;
		try {
			// Used by selectUserPublications to keep only publications that have at least one
			// UserPapers row.
			Cursor cursor = myDataBase.rawQuery("select COUNT(*) from UserPapers Where publicationID = ?", new String[] { publicationID });
			if (cursor != null) {
				cursor.moveToFirst();
			}
			count = cursor.getInt(0);
			cursor.close();
			if (count > 0) {
				isInDB = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isInDB;
	}

	/**
	 * Insert into Publications db with specific data
	 */
	public void insertOrReplacePublication(int publicationID, int publisherID, String publicationTitle, String iconUrl, String publicationDate, boolean inShop, String mon3,
			String mon6, String mon12) {
		String sql = "";
		try {
			sql = "INSERT OR REPLACE INTO Publications (PublicationID,PublisherID,PublicationTitle,PublicationLogo,PublicationDate,Price3mon,Price6mon,Price12mon,InShop) VALUES "
					+ "(?,?,?,?,?,?,?,?,?)";
			// INSERT OR REPLACE makes SQLite delete any existing row that the new values conflict
			// with on a unique or primary key, then insert. String.valueOf turns a null String
			// argument into the text "null", and inShop is stored as "1" or "0".
			myDataBase.execSQL(sql, new Object[] { String.valueOf(publicationID), String.valueOf(publisherID), String.valueOf(publicationTitle), String.valueOf(iconUrl),
					String.valueOf(publicationDate), String.valueOf(mon3), String.valueOf(mon6), String.valueOf(mon12), String.valueOf(inShop ? 1 : 0) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void insertIntoUserPaper(int fileID, String title, int pubID, String releaseDate, String price, boolean fileInShop, String startDate, String fileName, String description) {
		String sql = "";
		try {
			sql = "INSERT INTO UserPapers (paperID, publicationID, title, fileName, price, releaseDate, startDate,fileInShop,fileDescription) VALUES " + "(?,?,?,?,?,?,?,?,?)";
			// A plain INSERT, so a constraint conflict throws. The exception is printed and
			// swallowed, and no row is added.
			myDataBase.execSQL(sql, new Object[] { String.valueOf(fileID), String.valueOf(pubID), String.valueOf(title), String.valueOf(fileName), String.valueOf(price),
					String.valueOf(releaseDate), String.valueOf(startDate), String.valueOf(fileInShop ? 1 : 0), String.valueOf(description) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Publications> selectPublications() {
		ArrayList<Publications> publications = new ArrayList<Publications>();
		// Not wrapped in try, so a null myDataBase throws to the caller. Rows whose columns fail
		// to read are skipped silently by the empty catch, and an empty table gives an empty list.
		Cursor cursor = myDataBase.rawQuery("select * from Publications ", null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					try {
						int publicationID = cursor.getInt(cursor.getColumnIndex("PublicationID"));
						int publisherID = cursor.getInt(cursor.getColumnIndex("PublisherID"));
						String publicationTitle = cursor.getString(cursor.getColumnIndex("PublicationTitle"));
						String publicationLogo = cursor.getString(cursor.getColumnIndex("PublicationLogo"));
						String publicationDate = cursor.getString(cursor.getColumnIndex("PublicationDate"));
						String price3Mon = cursor.getString(cursor.getColumnIndex("Price3mon"));
						String price6Mon = cursor.getString(cursor.getColumnIndex("Price6mon"));
						String price12Mon = cursor.getString(cursor.getColumnIndex("Price12mon"));
						// InShop is stored as 1 or 0 by insertOrReplacePublication.
						boolean inShop = cursor.getInt(cursor.getColumnIndex("InShop")) > 0;
						Publications pub = new Publications(publicationLogo, publicationID, publisherID, publicationDate, publicationTitle, publicationLogo, price3Mon, price6Mon,
								price12Mon, inShop);
						publications.add(pub);
					} catch (Exception e) {}
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return publications;
	}

	public Publications selectPublicationsByID(String id) {
		Cursor cursor = null;
		Publications pub = null;
		try {
			cursor = myDataBase.rawQuery("select * from Publications Where publicationID = ?", new String[] { id });
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					try {
						int publicationID = cursor.getInt(cursor.getColumnIndex("PublicationID"));
						int publisherID = cursor.getInt(cursor.getColumnIndex("PublisherID"));
						String publicationTitle = cursor.getString(cursor.getColumnIndex("PublicationTitle"));
						String publicationLogo = cursor.getString(cursor.getColumnIndex("PublicationLogo"));
						String publicationDate = cursor.getString(cursor.getColumnIndex("PublicationDate"));
						String price3Mon = cursor.getString(cursor.getColumnIndex("Price3mon"));
						String price6Mon = cursor.getString(cursor.getColumnIndex("Price6mon"));
						String price12Mon = cursor.getString(cursor.getColumnIndex("Price12mon"));
						boolean inShop = cursor.getInt(cursor.getColumnIndex("InShop")) > 0;
						// Each pass overwrites pub, so with several matching rows the last one is
						// returned. The method returns null when there are none.
						pub = new Publications(publicationLogo, publicationID, publisherID, publicationDate, publicationTitle, publicationLogo, price3Mon, price6Mon, price12Mon, inShop);
					} catch (Exception e) {}
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return pub;
	}

	public ArrayList<Files> selectUserFiles(int publicationID, String year, String month, int page, int pageSize) {
		Cursor cursor = null;
		ArrayList<Files> files = new ArrayList<Files>();
		String query = "";
		// page counts from 1. For example, page 3 with pageSize 10 gives OFFSET 20, which returns
		// rows 21 to 30 in order of newest startDate first.
		int pageFrom = (page -1) * pageSize;
		// One of four queries is chosen by which of year and month are given. Both null filters
		// only by publication.
		if (year == null && month == null) {
			query = "select * from UserPapers Where publicationID = " + Integer.toString(publicationID) + " ORDER BY startDate DESC LIMIT " + (pageSize) + " OFFSET " + (pageFrom);
			cursor = myDataBase.rawQuery(query, null);
		} else if (year == null && month != null) {
			// Integer.parseInt throws on a non-numeric month, and here nothing catches it, so the
			// exception reaches the caller. A month of "3" becomes "03" to match strftime('%m').
			String s = String.format("%02d", Integer.parseInt(month));
			query = "select * from UserPapers Where publicationID = " + Integer.toString(publicationID) + " AND '" + s + "' = strftime('%m',startDate) ORDER BY startDate DESC LIMIT " + (pageSize) + " OFFSET " + (pageFrom);
			cursor = myDataBase.rawQuery(query, null);
		} else if (year != null && month == null) {
			// The year string is bound as a parameter and compared with the four-digit year that
			// strftime('%Y') gives for startDate.
			query = "select * from UserPapers Where publicationID = " + Integer.toString(publicationID) + " AND ? = strftime('%Y',startDate) ORDER BY startDate DESC LIMIT " + (pageSize)  + " OFFSET " + (pageFrom);
			cursor = myDataBase.rawQuery(query, new String[] { year });
		} else if (year != null && month != null) {
			// Joins the year, a dash and the two-digit month, as in year + "-03", to match
			// strftime('%Y-%m').
			String ym = year + "-" + String.format("%02d", Integer.parseInt(month));
			query = "select * from UserPapers Where publicationID = " + Integer.toString(publicationID) + " AND ? = strftime('%Y-%m',startDate) ORDER BY startDate DESC LIMIT " + (pageSize) + " OFFSET " + (pageFrom);
			cursor = myDataBase.rawQuery(query, new String[] { ym });
		}
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					try {
						int paperID = cursor.getInt(cursor.getColumnIndex("paperID"));
						int pubID = cursor.getInt(cursor.getColumnIndex("publicationID"));
						String title = cursor.getString(cursor.getColumnIndex("title"));
						String fileName = cursor.getString(cursor.getColumnIndex("fileName"));
						String price = cursor.getString(cursor.getColumnIndex("price"));
						String releaseDate = cursor.getString(cursor.getColumnIndex("releaseDate"));
						String startDate = cursor.getString(cursor.getColumnIndex("startDate"));
						boolean inShop = cursor.getInt(cursor.getColumnIndex("fileInShop")) > 0;
						String fileDescription = cursor.getString(cursor.getColumnIndex("fileDescription"));
						Files file = new Files(paperID, pubID, fileName, releaseDate, 0, price, inShop, startDate, title, false, fileDescription, false, null, true, null, null, 0);
						files.add(file);
					} catch (Exception e) {}
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return files;
	}

	/**
	 * Counts the same rows that selectUserFiles filters, but without LIMIT or OFFSET. Any failure,
	 * including a non-numeric month, returns 0.
	 */
	public int selectCountOfPapers(int publicationID, String year, String month) {
		Cursor cursor = null;
		int count = 0;
		try {
			if (year == null && month == null) {
				cursor = myDataBase.rawQuery("select COUNT(*) from UserPapers Where publicationID = ?", new String[] { Integer.toString(publicationID) });
			} else if (year == null && month != null) {
				String s = String.format("%02d", Integer.parseInt(month));
				String query = "select COUNT(*) from UserPapers Where publicationID = " + Integer.toString(publicationID) + " AND '" + s + "' = strftime('%m',startDate)";
				cursor = myDataBase.rawQuery(query, null);
			} else if (year != null && month == null) {
				String query = "select COUNT(*) from UserPapers Where publicationID = " + Integer.toString(publicationID) + " AND ? = strftime('%Y',startDate)";
				cursor = myDataBase.rawQuery(query, new String[] { year });
			} else if (year != null && month != null) {
				String ym = year + "-" + String.format("%02d", Integer.parseInt(month));
				String query = "select COUNT(*) from UserPapers Where publicationID = " + Integer.toString(publicationID) + " AND ? = strftime('%Y-%m',startDate)";
				cursor = myDataBase.rawQuery(query, new String[] { ym });
			}
			if (cursor != null) {
				cursor.moveToFirst();
			}
			count = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {}
		return count;
	}

	public boolean deleteFileFromUserPapers(String fileID) {
		boolean isDeleted;
		try {
			myDataBase.execSQL("DELETE FROM UserPapers WHERE paperID = ?", new String[] { fileID });
			// True whenever execSQL does not throw, even if no row had this paperID.
			isDeleted = true;
		} catch (Exception e) {
			e.printStackTrace();
			isDeleted = false;
		}
		return isDeleted;
	}
	
	public ArrayList<Publications> selectUserPublications() {
		ArrayList<Publications> publications = new ArrayList<Publications>();
		// For each row, checkPublicationFiles runs a second query. Only publications with at least
		// one UserPapers row are kept.
		Cursor cursor = myDataBase.rawQuery("select * from Publications ", null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					if (checkPublicationFiles(cursor.getString(cursor.getColumnIndex("PublicationID")))) {
						try {
							int publicationID = cursor.getInt(cursor.getColumnIndex("PublicationID"));
							int publisherID = cursor.getInt(cursor.getColumnIndex("PublisherID"));
							String publicationTitle = cursor.getString(cursor.getColumnIndex("PublicationTitle"));
							String publicationLogo = cursor.getString(cursor.getColumnIndex("PublicationLogo"));
							String publicationDate = cursor.getString(cursor.getColumnIndex("PublicationDate"));
							String price3Mon = cursor.getString(cursor.getColumnIndex("Price3mon"));
							String price6Mon = cursor.getString(cursor.getColumnIndex("Price6mon"));
							String price12Mon = cursor.getString(cursor.getColumnIndex("Price12mon"));
							boolean inShop = cursor.getInt(cursor.getColumnIndex("InShop")) > 0;
							Publications pub = new Publications(publicationLogo, publicationID, publisherID, publicationDate, publicationTitle, publicationLogo, price3Mon, price6Mon,
									price12Mon, inShop);
							publications.add(pub);
						} catch (Exception e) {}
					}
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return publications;
	}
	
	public void insertOrReplaceAbout(String about) {
		String sql = "";
		try {
			// The fixed rowid 1 makes every call replace the same single row, so About holds at
			// most one text.
			sql = "INSERT OR REPLACE INTO About (rowid,aboutText) VALUES " + "('1',?)";
			myDataBase.execSQL(sql, new Object[] { String.valueOf(about) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String selectFromAbout() {
		// Returns the first row's aboutText. With no rows, reading from the cursor throws to the
		// caller.
		Cursor cursor = myDataBase.rawQuery("select aboutText from About", null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor.getString(cursor.getColumnIndex("aboutText"));
	}

}
