/*
 * Stores integer times in the table record of a local SQLite database named golf03. The
 * constructor only creates the helper; open must be called before insert or fetch, because both
 * use sdb, which stays null until then. fetch returns a cursor over every row, which the caller
 * reads and closes.
 */
package comb.SportCam.golf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class database
{
	SQLiteDatabase sdb;
	lite lite;
	
	database(Context ctx)
	{
		lite = new lite(ctx);
		
	}
	
	public void open()
	{
		sdb = lite.getWritableDatabase();
	}	
	
	public void insert(int time)
	{
		 ContentValues cv = new ContentValues();
		 cv.put("time",time);
		 sdb.insert("record",null,cv);
		
	}
	
	public Cursor fetch()
	{
		Cursor c = sdb.query("record",null,null,null,null,null,null);
		return c;
	}
	
	class lite extends SQLiteOpenHelper
	{
		public lite(Context context) 
		{
			// Version 1; onUpgrade is reached only if this number is raised.
			super(context, "golf03", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			
			// An integer primary key column stands in for SQLite's rowid, so insert leaves id for
			// SQLite to fill.
			db.execSQL("Create table record(id integer primary key,time integer);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			
		}
		
	}
}
