/*
 * Keeps game-wide settings and progress as public static fields that other classes read and write,
 * plus the fixed song table that SongDatabaseHelper seeds its SONG rows from.
 */
package com.evtevex.taikomaster.data;

import java.io.File;

public final class GameConfig {
  /**
   * The trailing separator lets a file name be appended directly, giving
   * "evtevex/tg/aw_tg_0001.awd" on Android.
   */
  public static final String resourceDir = "evtevex" + File.separator + "tg" + File.separator;
  public static boolean loaded = false;
  public static String currentChartFile;
  public static String currentSongFile;
  public static int score;
  
  public static int hitPercent;
  public static int soundSet;
  public static int selectedPage;
  public static int songId;
  public static float bpm;
  
  /**
   * Each row holds ten strings, though the column comment names only the first five.
   * SongDatabaseHelper stores index 0 as the SONG primary key and index 1 as NAME, and picks
   * STATUS by row position, so moving a row changes its starting STATUS: rows 1, 2 and 5 start
   * with 1.
   */
  public static String[][] songTable = new String[][]{
    //ID, NAME, AWD, AUDIO, LANGUAGE
    new String[]{"1","rolling in the deep","aw_tg_0001.awd","aw_tg_0001.ogg","en","false", "2", "2", "0", "-1"},
    new String[]{"2","nobody","aw_tg_0002.awd","aw_tg_0002.ogg","en","false", "3", "3", "0", "-1"},
    new String[]{"3","its my life","aw_tg_0003.awd","aw_tg_0003.ogg","en","false", "1", "2", "200", "-1"},
    new String[]{"4","行残动酷纲天领使\0的","aw_tg_0004.awd","aw_tg_0004.ogg","zh","false", "3", "1", "200", "-1"},
    new String[]{"5","poker face","aw_tg_0005.awd","aw_tg_0005.ogg","en","false", "1", "1", "0", "-1"},
    new String[]{"6","Toc Toc Toc","aw_tg_0006.awd","aw_tg_0006.ogg","en","false", "2", "1", "200", "-1"},
    new String[]{"7","they dont care about us","aw_tg_0007.awd","aw_tg_0007.ogg","en","false", "2", "3", "200", "-1"},
    new String[]{"8","My all","aw_tg_0008.awd","aw_tg_0008.ogg","en","false", "2", "1", "200", "-1"},
    new String[]{"9","Part of me","aw_tg_0009.awd","aw_tg_0009.ogg","en","false", "1", "1", "200", "-1"},
    new String[]{"10","Too Hot","aw_tg_0010.awd","aw_tg_0010.ogg","en","false", "2", "3", "200", "-1"},
    new String[]{"11","Moves Like Jagger","aw_tg_0011.awd","aw_tg_0011.ogg","en","false", "1", "1", "200", "-1"},
    new String[]{"12","甩葱歌","aw_tg_0012.awd","aw_tg_0012.ogg","zh","false", "2", "2", "200", "-1"},
  };
}
