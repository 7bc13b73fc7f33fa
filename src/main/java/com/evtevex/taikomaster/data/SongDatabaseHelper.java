/*
 * Stores each song's best score and status in a SQLite table named SONG, keyed by the IDs from
 * GameConfig.songTable. onCreate builds the table and inserts one row per table entry with TOP 0;
 * seedSongs repeats that insert on an existing database, adding only IDs findSong can't find.
 * findSong, setTopScore and unlockSong each open the database themselves and close it in finally,
 * so callers hold no connection between calls. Failures are caught and show only as a null or -1
 * result or a log line.
 */
package com.evtevex.taikomaster.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class SongDatabaseHelper extends SQLiteOpenHelper {
  
  private Context context;

  public SongDatabaseHelper(Context context, String name) {
    // Schema version 1 with no cursor factory; onUpgrade only logs, so raising this number runs no
    // migration on existing tables.
    super(context, name, null, 1);
    this.context = context;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    db.execSQL("create table SONG(ID Integer primary key,NAME TEXT not null,TOP Integer not null,STATUS Integer not null);");
    // i starts at 1 so the switch cases read as song positions: rows 1, 2 and 5 get STATUS 1, the
    // rest 0. For example i = 3 reads songTable[2], ID "3", with STATUS 0. A row past the twelfth
    // would get no STATUS, and the NOT NULL column would make its insert fail.
    for(int i=1;i<=GameConfig.songTable.length;i++){
      ContentValues values = new ContentValues();
      values.put("ID", GameConfig.songTable[i-1][0]);
      values.put("NAME", GameConfig.songTable[i-1][1]);
      values.put("TOP", 0);
      switch(i){
        case 1:
          values.put("STATUS", 1);
          break;
        case 2:
          values.put("STATUS", 1);
          break;
        case 3:
          values.put("STATUS", 0);
          break;
        case 4:
          values.put("STATUS", 0);
          break;
        case 5:
          values.put("STATUS", 1);
          break;
        case 6:
          values.put("STATUS", 0);
          break;
        case 7:
          values.put("STATUS", 0);
          break;
        case 8:
          values.put("STATUS", 0);
          break;
        case 9:
          values.put("STATUS", 0);
          break;
        case 10:
          values.put("STATUS", 0);
          break;
        case 11:
          values.put("STATUS", 0);
          break;
        case 12:
          values.put("STATUS", 0);
          break;
      }
      SongRecord sr = findSong(GameConfig.songTable[i-1][0]);
      if(sr == null){
        db.insert("SONG", "ID", values);
      }
    }
    Log.d("TaikoMaster", "onCreate");
  }
  
  /**
   * Applies the same STATUS rule as onCreate but inserts only rows whose ID findSong can't find,
   * so stored TOP and STATUS values are never reset. Any exception is logged and ends the loop
   * early.
   */
  public void seedSongs(){
    SQLiteDatabase db = null;
    try {
      db = this.getReadableDatabase();
      for(int i=1;i<=GameConfig.songTable.length;i++){
        ContentValues values = new ContentValues();
        values.put("ID", GameConfig.songTable[i-1][0]);
        values.put("NAME", GameConfig.songTable[i-1][1]);
        values.put("TOP", 0);
        switch(i){
          case 1:
            values.put("STATUS", 1);
            break;
          case 2:
            values.put("STATUS", 1);
            break;
          case 3:
            values.put("STATUS", 0);
            break;
          case 4:
            values.put("STATUS", 0);
            break;
          case 5:
            values.put("STATUS", 1);
            break;
          case 6:
            values.put("STATUS", 0);
            break;
          case 7:
            values.put("STATUS", 0);
            break;
          case 8:
            values.put("STATUS", 0);
            break;
          case 9:
            values.put("STATUS", 0);
            break;
          case 10:
            values.put("STATUS", 0);
            break;
          case 11:
            values.put("STATUS", 0);
            break;
          case 12:
            values.put("STATUS", 0);
            break;
        }
        SongRecord sr = findSong(GameConfig.songTable[i-1][0]);
        if(sr == null){
          // findSong closed the database, so it is opened again for the insert.
          db = this.getWritableDatabase();
          db.insert("SONG", "ID", values);
        }
      }
    } catch (Exception e) {
      Log.e("TaikoMaster", "seedSongs", e);
    } finally {
      if (db != null) {
        db.close();
      }
    }
    Log.d("TaikoMaster", "updateSongV2");
  }

  /**
   * Returns the row for id, or null when none exists; ID is the primary key, so at most one row
   * matches. The early return still runs finally, so cursor and database close on every path, and
   * an exception before a record is built also yields null.
   */
  public SongRecord findSong(String id){
    SQLiteDatabase db = null;
    Cursor cursor = null;
    SongRecord sr = null;
    try {
      db = this.getReadableDatabase();
      cursor = db.query("SONG", null, "ID=?", new String[] { String.valueOf(id) }, null, null, null);
      if(cursor.getCount()==0){
        return null;
      }
      if(cursor.moveToNext()){
        sr = new SongRecord();
        sr.setId(cursor.getInt(cursor.getColumnIndex("ID")));
        sr.setName(cursor.getString(cursor.getColumnIndex("NAME")));
        sr.setTop(cursor.getInt(cursor.getColumnIndex("TOP")));
        sr.setStatus(cursor.getInt(cursor.getColumnIndex("STATUS")));
      }
    } catch (Exception e) {
      
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }
    return sr;
  }

  /**
   * Writes score to TOP without comparing it to the stored best, so callers must check first if
   * only higher scores should be kept. Returns rows changed: 1 for a known id, 0 for an unknown
   * one, -1 if the update threw.
   */
  public int setTopScore(String id, int score){
    SQLiteDatabase db = null;
    int result = -1;
    try {
      db = this.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("TOP", score);
      String[] whereArgs = new String[] { String.valueOf(id) };
      result = db.update("SONG", values, "ID=?", whereArgs);
    } catch (Exception e) {
      
    } finally {
      if (db != null) {
        db.close();
      }
    }
    return result;
  }
  
  /**
   * Sets STATUS to 1 with the same return convention as setTopScore; calling it again on an
   * unlocked song still returns 1 and leaves the row unchanged.
   */
  public int unlockSong(String id){
    SQLiteDatabase db = null;
    int result = -1;
    try {
      db = this.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("STATUS", 1);
      String[] whereArgs = new String[] { String.valueOf(id) };
      result = db.update("SONG", values, "ID=?", whereArgs);
    } catch (Exception e) {
      
    } finally {
      if (db != null) {
        db.close();
      }
    }
    return result;
  }
  
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.d("TaikoMaster", "onUpgrade");
  }
  
}
