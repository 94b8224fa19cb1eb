/*
 * Calls must come in order: createDataBase puts the file in place, openDataBase sets the database
 * field from that file, and query and close then use the field. Calling query before openDataBase
 * leaves it with no database.
 */
package nl.raldero.ihvhmuziek;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The question database ships ready-made as an asset. createDataBase copies it to the app's
 * database path once; openDataBase opens that copy to read the vraag table.
 */
public class DatabaseHelper {
	private static final String DB_NAME = "ihvhmuziek.db";
	private final Context context;
	private SQLiteDatabase database;

	public DatabaseHelper(Context context) {
		this.context = context;
	}

	public void createDataBase() throws IOException {
		File file = context.getDatabasePath(DB_NAME);
		// A copy that is already there is kept, so the asset is copied only when the file is
		// missing.
		if (file.exists()) {
			return;
		}
		// FileOutputStream cannot create a file in a missing folder, so the database folder is
		// made first.
		file.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(DB_NAME);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int length;
			// read returns -1 at the end of the asset, which ends the loop.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public void openDataBase() throws SQLException {
		database = SQLiteDatabase.openDatabase(context.getDatabasePath(DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public void close() {
		// Skips the close when openDataBase was never called.
		if (database != null) {
			database.close();
		}
	}
}
