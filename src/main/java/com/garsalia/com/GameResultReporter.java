package com.garsalia.com;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * Keeps the quizzes' results in the app's database, one row per save: the player's id, the log
 * of picks and the level it was played at.
 */
public class GameResultReporter extends SQLiteOpenHelper {
	SQLiteDatabase database;
	SQLiteStatement insertStatement;

	public GameResultReporter(Context context) {
		// The quiz tests read saved rows back from this same "results.db" file.
		super(context, "results.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE results (playerID INTEGER, result TEXT, level TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		database = getWritableDatabase();
	}

	public void prepare() {
		insertStatement = database.compileStatement("INSERT INTO results (playerID, result, level) VALUES (?, ?, ?)");
	}

	/**
	 * Call open() and then prepare() first. Each call rebinds all three slots of the one compiled
	 * statement and adds exactly one row.
	 */
	public void saveResult(int playerId, String result, String level) {
		insertStatement.bindLong(1, playerId);
		insertStatement.bindString(2, result);
		insertStatement.bindString(3, level);
		insertStatement.executeInsert();
	}

	@Override
	public void close() {
		insertStatement.close();
		super.close();
	}
}
