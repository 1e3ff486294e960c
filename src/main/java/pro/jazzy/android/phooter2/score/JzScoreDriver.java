/*
 * Keeps one best result per category in a local SQLite table. The table is created on first open
 * and is dropped and rebuilt whenever the schema version changes. Each read or write opens the
 * database through the helper, queries the rows whose category matches and closes the database
 * before returning, so no connection is held between calls. A stored result is only replaced by a
 * smaller one.
 */
package pro.jazzy.android.phooter2.score;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JzScoreDriver extends SQLiteOpenHelper
{
	/* DATA MEMBERS */
	private static final String DB_NAME = "Phooter_score.db";
	private static final int DB_VERSION = 2;	
	private static final String SCORES_TABLE_NAME = "Scores";
	private static final String SCORES_COL_CATEGORY = "Category";
	private static final String SCORES_COL_BEST = "BestResult";
	
	/**
	 * This field is reassigned by each call and closed before that call returns, so it holds no
	 * usable connection between calls.
	 */
	private SQLiteDatabase dataBase = null;

	public JzScoreDriver(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// ScoreID is assigned automatically; only the category and best result columns are written
		// by this class.
		db.execSQL("CREATE TABLE " + SCORES_TABLE_NAME + "(ScoreID INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ SCORES_COL_CATEGORY + " TEXT, " 
				+ SCORES_COL_BEST + " INTEGER" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// An upgrade throws away every stored best result and starts again with an empty table.
		db.execSQL("DROP TABLE IF EXISTS" + " " + SCORES_TABLE_NAME);		
		onCreate(db);
	}
	
	public int getCategoryBestResult(String category)
	{
		int bestResult = 0; // XXX using 0 as a flag of - I don't have anything for this category
		dataBase = getWritableDatabase();
		// The category is passed as a bound argument, and only the first matching row is read.
		Cursor cursor = dataBase.query(SCORES_TABLE_NAME, new String[]{SCORES_COL_BEST}, SCORES_COL_CATEGORY + " = ?", new String[]{category}, null, null, null);
		if(cursor.moveToFirst()) { bestResult = cursor.getInt(0); }
		cursor.close();
		
		// Because the database is closed here, each later call reopens it through
		// getWritableDatabase.
		dataBase.close();
		
		return bestResult;
	}
	
	public void setCategoryBestResult(String category, int bestResult)
	{		
		dataBase = getWritableDatabase();
		Cursor cursor = dataBase.query(SCORES_TABLE_NAME, new String[]{SCORES_COL_BEST}, SCORES_COL_CATEGORY + " = ?", new String[]{category}, null, null, null);
		
		if(cursor.moveToFirst()) // записи по этой категории существуют
		{			
			int oldBestResult = cursor.getInt(0);
			
			if(oldBestResult > bestResult) // меньший результат лучше - заменяем сохранённый
			{		
				ContentValues dataToInsert = new ContentValues();
				dataToInsert.put(SCORES_COL_BEST, bestResult);
				// The update rewrites every row that has this category, not only the one read
				// above.
				dataBase.update(SCORES_TABLE_NAME, dataToInsert, SCORES_COL_CATEGORY + " = ?", new String[]{category});
			}
		}
		else // записей по этой категории еще не существует
		{
			// The first result for a category is stored as given, with no comparison.
			dataBase.execSQL("INSERT INTO " + SCORES_TABLE_NAME + "(" + SCORES_COL_CATEGORY + ", " + SCORES_COL_BEST + ")" + " VALUES (?, ?);", new Object[]{category, bestResult});
		}
		cursor.close();
		
		dataBase.close();
	}
}
