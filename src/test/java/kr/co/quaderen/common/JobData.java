package kr.co.quaderen.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import start.AppDriver;

/** What the jobs leave behind: the app's database and book folders, and the server's data files. */
public class JobData {
	private static SQLiteDatabase db(String name) {
		return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(name).getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
	}

	/** One column of the app's rows that match, e.g. column("tb_fail_url", "url", null). */
	public static List<String> column(String table, String column, String where, String... args) {
		return column(db(DataWarehouse.mStrDBName), table, column, where, args);
	}

	/** One column of the shelf's row of a book (t_downloadedbook), or null. */
	public static String shelfColumn(String id, String column) {
		List<String> ret = column(db("downloadedbook.db"), "t_downloadedbook", column, "id=?", new String[] { id });
		return ret.isEmpty() ? null : ret.get(0);
	}

	private static List<String> column(SQLiteDatabase db, String table, String column, String where, String[] args) {
		List<String> ret = new ArrayList<String>();
		try (Cursor c = db.query(table, new String[] { column }, where, args, null, null, null)) {
			while (c.moveToNext()) {
				ret.add(c.getString(0));
			}
		} finally {
			db.close();
		}
		return ret;
	}

	public static void update(String table, ContentValues values, String where, String... args) {
		SQLiteDatabase db = db(DataWarehouse.mStrDBName);
		try {
			db.update(table, values, where, args);
		} finally {
			db.close();
		}
	}

	/** A book's folder in the app's books folder, or the preview folder's one. */
	public static File book(String id, boolean preview) {
		return new File(preview ? CommonUse.getAppPreviewStorgeFolderPath() : CommonUse.getAppStorgeFolderPath(), id);
	}

	public static List<String> serverLines(AppDriver app, String file) throws Exception {
		Path p = app.server().workDir().resolve(file);
		return Files.exists(p) ? Files.readAllLines(p, StandardCharsets.UTF_8) : new ArrayList<String>();
	}

	/** Changes the server's working copy; the server reads it again at the next request. */
	public static void serverEdit(AppDriver app, String file, String from, String to) throws Exception {
		Path p = app.server().workDir().resolve(file);
		String s = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
		if (!s.contains(from)) {
			throw new AssertionError(from + " not in " + file);
		}
		Files.write(p, s.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	public static void serverAppend(AppDriver app, String file, String line) throws Exception {
		Files.write(app.server().workDir().resolve(file), (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
	}
}
