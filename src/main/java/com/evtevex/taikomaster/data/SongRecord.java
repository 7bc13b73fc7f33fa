package com.evtevex.taikomaster.data;

/**
 * Plain holder for one SONG row, filled by SongDatabaseHelper.findSong from the ID, NAME, TOP and
 * STATUS columns.
 */
public final class SongRecord {
  //ID INTEGER,NAME TEXT NOT NULL,TOP INTEGER NOT NULL, STATUS INTEGER NOT NULL
  private int id;
  private String name;
  private int top;
  private int status;
  public int getId() {
    return id;
  }
  public void setId(int id) {
    this.id = id;
  }
  public void setName(String name) {
    this.name = name;
  }
  public int getTop() {
    return top;
  }
  public void setTop(int top) {
    this.top = top;
  }
  public int getStatus() {
    return status;
  }
  public void setStatus(int status) {
    this.status = status;
  }
}
