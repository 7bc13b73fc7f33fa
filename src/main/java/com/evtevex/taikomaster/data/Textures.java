/*
 * Holds the game's Texture2D objects as public static fields, shared by all classes without an
 * instance. The fields start null and are filled by TextureLoader.run, which creates and loads
 * each one, so code reading them must wait for that loader's completion message.
 */
package com.evtevex.taikomaster.data;

import com.wiyun.engine.opengl.Texture2D;

/**
 * There is no constructor or method and no field is final, so any class can reassign a texture;
 * TextureLoader does so on every run.
 */
public final class Textures {
  public static Texture2D drum1Texture;
  
  public static Texture2D drum2Texture;
  
  public static Texture2D drum3Texture;
  
  public static Texture2D drum4Texture;
  
  public static Texture2D bingTexture;
  
  public static Texture2D beatdrumTexture;
  
  public static Texture2D beatdrumSmallTexture;
  
  public static Texture2D leftTgTexture;
  
  public static Texture2D leftTgSmallTexture;
  
  public static Texture2D musicBarTexture;
  
  public static Texture2D leftGuTexture;
  
  public static Texture2D tgBgTexture;
  
  public static Texture2D hunTexture;
  
  public static Texture2D hunBar1Texture;
  
  public static Texture2D hunBar2Texture;
  
  public static Texture2D hunBar3Texture;
  
  public static Texture2D starTexture;
  
  public static Texture2D leftGuRedTexture;
  
  public static Texture2D leftGuBlueTexture;
  
  public static Texture2D goodTexture;
  
  public static Texture2D okTexture;
  
  public static Texture2D badTexture;
  
  public static Texture2D smBgTexture;
  
  /**
   * Declared beside smBgTexture but loaded much later by TextureLoader, and made with makePNG
   * where smBgTexture uses makeJPG.
   */
  public static Texture2D smBgHideTexture;
  
  public static Texture2D smConfirmTexture;
  
  public static Texture2D smMusicBarTexture;
  
  public static Texture2D smMusicBarSmallTexture;
  
  public static Texture2D smTitleTexture;
  
  public static Texture2D smTitle2Texture;
  
  public static Texture2D smStarTexture;
  
  public static Texture2D smStarSmallTexture;
  
  public static Texture2D song1Texture;
  
  public static Texture2D song2Texture;
  
  public static Texture2D song3Texture;
  
  public static Texture2D song4Texture;
  
  public static Texture2D song5Texture;
  
  public static Texture2D song6Texture;
  
  public static Texture2D song7Texture;
  
  public static Texture2D song8Texture;
  
  public static Texture2D song9Texture;
  
  public static Texture2D song10Texture;
  
  public static Texture2D song11Texture;
  
  public static Texture2D song12Texture;
  
  public static Texture2D successRateTexture;
  
  public static Texture2D dotTexture;
  
  public static Texture2D numBigTexture;
  
  public static Texture2D numSmallTexture;
  
  public static Texture2D percentTexture;
  
  /**
   * Not the same field as scoreBoardTexture below: the two differ only in the case of B and are
   * loaded from different resources, scoreboard and score_board.
   */
  public static Texture2D scoreboardTexture;
  
  public static Texture2D winWaBar1Texture;
  
  public static Texture2D winWaBar2Texture;
  
  public static Texture2D winBgTexture;
  
  public static Texture2D winLeftWaTexture;
  
  public static Texture2D winLeftWaSmallTexture;
  
  public static Texture2D winWaTexture;
  
  public static Texture2D comboTexture;

  public static Texture2D scoreBoardTexture;
  
  public static Texture2D pauseBgTexture;
  
  public static Texture2D pauseBackTexture;
  
  public static Texture2D pauseBackSmallTexture;
  
  public static Texture2D pauseRestartTexture;
  
  public static Texture2D pauseRestartSmallTexture;
  
  public static Texture2D pauseResumeTexture;
  
  public static Texture2D pauseResumeSmallTexture;
  
  public static Texture2D lockTexture;
  
  public static Texture2D helpTexture;
  
  public static Texture2D topScoreTexture;
  
  /**
   * Declared and loaded last among the drum textures, after the help and score images, unlike
   * drum1 to drum4 at the top.
   */
  public static Texture2D drum5Texture;
}
