/*
 * Loads the game's graphics and sounds in one pass and then signals the owning activity. run
 * creates each texture with Texture2D.makePNG or makeJPG from a drawable resource, stores it in
 * the matching public static field of Textures, and calls loadTexture on it at once. After the
 * textures it preloads the sound effects through AudioManager. Only as its last step does it post
 * empty message 2 to owner.handler, so that message arriving means every assignment above has
 * already run. If any step throws, run stops there: later fields keep their old values and the
 * message is never sent.
 */
package com.evtevex.taikomaster;

import com.evtevex.taikomaster.data.Textures;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;

/**
 * Holds no resource state of its own; everything it loads ends up in Textures or AudioManager, so
 * running an instance again reassigns every field with fresh textures.
 */
final class TextureLoader implements Runnable {
  /**
   * Set only by the constructor and read only at the end of run, so its handler field must be
   * non-null by then or the final send throws.
   */
  private TaikoMasterActivity owner;
  
  /**
   * The owner is kept only to reach owner.handler once loading ends.
   */
  TextureLoader(TaikoMasterActivity owner){
    this.owner = owner;
  }
  
  /**
   * Takes no argument and returns nothing: all results go to static fields in Textures and to
   * preloaded audio effects, so nothing may read those textures before message 2 arrives.
   */
  @Override
  public void run() {
    // Every entry follows the same order: the new Texture2D is stored in its field first and
    // loaded second, so a texture whose load throws is left in Textures unloaded. Adding an image
    // means adding both a Textures field and one such pair here.
    Textures.drum1Texture = Texture2D.makePNG(R.drawable.drum1);
    Textures.drum1Texture.loadTexture();
    
    Textures.drum2Texture = Texture2D.makePNG(R.drawable.drum2);
    Textures.drum2Texture.loadTexture();
    
    Textures.drum3Texture = Texture2D.makePNG(R.drawable.drum3);
    Textures.drum3Texture.loadTexture();
    
    Textures.drum4Texture = Texture2D.makePNG(R.drawable.drum4);
    Textures.drum4Texture.loadTexture();
    
    Textures.bingTexture = Texture2D.makePNG(R.drawable.bing);
    Textures.bingTexture.loadTexture();
    
    Textures.beatdrumTexture = Texture2D.makePNG(R.drawable.beatdrum);
    Textures.beatdrumTexture.loadTexture();
    
    Textures.beatdrumSmallTexture = Texture2D.makePNG(R.drawable.beatdrum_s);
    Textures.beatdrumSmallTexture.loadTexture();
    
    Textures.leftTgTexture = Texture2D.makePNG(R.drawable.left_tg);
    Textures.leftTgTexture.loadTexture();
    
    Textures.leftTgSmallTexture = Texture2D.makePNG(R.drawable.left_tg_s);
    Textures.leftTgSmallTexture.loadTexture();
    
    Textures.musicBarTexture = Texture2D.makePNG(R.drawable.musicbar);
    Textures.musicBarTexture.loadTexture();
    
    Textures.leftGuTexture = Texture2D.makePNG(R.drawable.left_gu);
    Textures.leftGuTexture.loadTexture();
    
    // This and smBgTexture are the only two images created with makeJPG; every other one uses
    // makePNG, so the factory must match each resource's format when entries are added or moved.
    Textures.tgBgTexture = Texture2D.makeJPG(R.drawable.tg_bg_1);
    Textures.tgBgTexture.loadTexture();
    
    Textures.hunTexture = Texture2D.makePNG(R.drawable.hun);
    Textures.hunTexture.loadTexture();
    
    Textures.hunBar1Texture = Texture2D.makePNG(R.drawable.hunbar_1);
    Textures.hunBar1Texture.loadTexture();
    
    Textures.hunBar2Texture = Texture2D.makePNG(R.drawable.hunbar_2);
    Textures.hunBar2Texture.loadTexture();
    
    Textures.hunBar3Texture = Texture2D.makePNG(R.drawable.hunbar_3);
    Textures.hunBar3Texture.loadTexture();
    
    Textures.starTexture = Texture2D.makePNG(R.drawable.star);
    Textures.starTexture.loadTexture();
    
    Textures.leftGuRedTexture = Texture2D.makePNG(R.drawable.left_gu_hong);
    Textures.leftGuRedTexture.loadTexture();
    
    Textures.leftGuBlueTexture = Texture2D.makePNG(R.drawable.left_gu_lan);
    Textures.leftGuBlueTexture.loadTexture();
    
    Textures.goodTexture = Texture2D.makePNG(R.drawable.good);
    Textures.goodTexture.loadTexture();
    
    Textures.okTexture = Texture2D.makePNG(R.drawable.ok);
    Textures.okTexture.loadTexture();
    
    Textures.badTexture = Texture2D.makePNG(R.drawable.bad);
    Textures.badTexture.loadTexture();
    
    Textures.smBgTexture = Texture2D.makeJPG(R.drawable.sm_bg);
    Textures.smBgTexture.loadTexture();
    
    Textures.smConfirmTexture = Texture2D.makePNG(R.drawable.sm_confirm);
    Textures.smConfirmTexture.loadTexture();
    
    Textures.smMusicBarTexture = Texture2D.makePNG(R.drawable.sm_music_bar);
    Textures.smMusicBarTexture.loadTexture();
    
    Textures.smMusicBarSmallTexture = Texture2D.makePNG(R.drawable.sm_music_bar_s);
    Textures.smMusicBarSmallTexture.loadTexture();
    
    Textures.smTitleTexture = Texture2D.makePNG(R.drawable.sm_title);
    Textures.smTitleTexture.loadTexture();
    
    Textures.smTitle2Texture = Texture2D.makePNG(R.drawable.sm_title2);
    Textures.smTitle2Texture.loadTexture();
    
    Textures.smStarTexture = Texture2D.makePNG(R.drawable.sm_star);
    Textures.smStarTexture.loadTexture();
    
    Textures.smStarSmallTexture = Texture2D.makePNG(R.drawable.sm_star_s);
    Textures.smStarSmallTexture.loadTexture();
    
    // song1 to song10 load together here while song11 and song12 load at the very end; no call
    // reads another field, so a new song only needs its own field and pair anywhere in this list.
    Textures.song1Texture = Texture2D.makePNG(R.drawable.song1);
    Textures.song1Texture.loadTexture();
    
    Textures.song2Texture = Texture2D.makePNG(R.drawable.song2);
    Textures.song2Texture.loadTexture();
    
    Textures.song3Texture = Texture2D.makePNG(R.drawable.song3);
    Textures.song3Texture.loadTexture();
    
    Textures.song4Texture = Texture2D.makePNG(R.drawable.song4);
    Textures.song4Texture.loadTexture();
    
    Textures.song5Texture = Texture2D.makePNG(R.drawable.song5);
    Textures.song5Texture.loadTexture();
    
    Textures.song6Texture = Texture2D.makePNG(R.drawable.song6);
    Textures.song6Texture.loadTexture();
    
    Textures.song7Texture = Texture2D.makePNG(R.drawable.song7);
    Textures.song7Texture.loadTexture();
    
    Textures.song8Texture = Texture2D.makePNG(R.drawable.song8);
    Textures.song8Texture.loadTexture();
    
    Textures.song9Texture = Texture2D.makePNG(R.drawable.song9);
    Textures.song9Texture.loadTexture();
    
    Textures.song10Texture = Texture2D.makePNG(R.drawable.song10);
    Textures.song10Texture.loadTexture();
    
    Textures.successRateTexture = Texture2D.makePNG(R.drawable.chenggonglv);
    Textures.successRateTexture.loadTexture();
    
    Textures.dotTexture = Texture2D.makePNG(R.drawable.dian);
    Textures.dotTexture.loadTexture();
    
    Textures.numBigTexture = Texture2D.makePNG(R.drawable.num_big);
    Textures.numBigTexture.loadTexture();
    
    Textures.numSmallTexture = Texture2D.makePNG(R.drawable.num_small);
    Textures.numSmallTexture.loadTexture();
    
    Textures.percentTexture = Texture2D.makePNG(R.drawable.percent);
    Textures.percentTexture.loadTexture();
    
    Textures.scoreboardTexture = Texture2D.makePNG(R.drawable.scoreboard);
    Textures.scoreboardTexture.loadTexture();
    
    Textures.winWaBar1Texture = Texture2D.makePNG(R.drawable.wabar_1);
    Textures.winWaBar1Texture.loadTexture();
    
    Textures.winWaBar2Texture = Texture2D.makePNG(R.drawable.wabar_2);
    Textures.winWaBar2Texture.loadTexture();
    
    Textures.winBgTexture = Texture2D.makePNG(R.drawable.win_bg);
    Textures.winBgTexture.loadTexture();
    
    Textures.winLeftWaTexture = Texture2D.makePNG(R.drawable.win_left_wa);
    Textures.winLeftWaTexture.loadTexture();
    
    Textures.winLeftWaSmallTexture = Texture2D.makePNG(R.drawable.win_left_wa_s);
    Textures.winLeftWaSmallTexture.loadTexture();
    
    Textures.winWaTexture = Texture2D.makePNG(R.drawable.win_wa);
    Textures.winWaTexture.loadTexture();
    
    Textures.comboTexture = Texture2D.makePNG(R.drawable.lian);
    Textures.comboTexture.loadTexture();
    
    Textures.scoreBoardTexture = Texture2D.makePNG(R.drawable.score_board);
    Textures.scoreBoardTexture.loadTexture();
    
    Textures.pauseBgTexture = Texture2D.makePNG(R.drawable.pause_bg);
    Textures.pauseBgTexture.loadTexture();
    
    Textures.pauseBackTexture = Texture2D.makePNG(R.drawable.pause_back);
    Textures.pauseBackTexture.loadTexture();
    
    Textures.pauseBackSmallTexture = Texture2D.makePNG(R.drawable.pause_back_s);
    Textures.pauseBackSmallTexture.loadTexture();
    
    Textures.pauseRestartTexture = Texture2D.makePNG(R.drawable.pause_restart);
    Textures.pauseRestartTexture.loadTexture();
    
    Textures.pauseRestartSmallTexture = Texture2D.makePNG(R.drawable.pause_restart_s);
    Textures.pauseRestartSmallTexture.loadTexture();
    
    Textures.pauseResumeTexture = Texture2D.makePNG(R.drawable.pause_resume);
    Textures.pauseResumeTexture.loadTexture();
    
    Textures.pauseResumeSmallTexture = Texture2D.makePNG(R.drawable.pause_resume_s);
    Textures.pauseResumeSmallTexture.loadTexture();
    
    Textures.lockTexture = Texture2D.makePNG(R.drawable.lock);
    Textures.lockTexture.loadTexture();
    
    Textures.smBgHideTexture = Texture2D.makePNG(R.drawable.sm_bg_hide);
    Textures.smBgHideTexture.loadTexture();
    
    Textures.helpTexture = Texture2D.makePNG(R.drawable.help);
    Textures.helpTexture.loadTexture();
    
    Textures.topScoreTexture = Texture2D.makePNG(R.drawable.top_score);
    Textures.topScoreTexture.loadTexture();
    
    // drum5Texture loads after the help and score images rather than beside drum1 to drum4; since
    // no line reads another field, position only decides how far loading gets before a failure.
    Textures.drum5Texture = Texture2D.makePNG(R.drawable.drum5);
    Textures.drum5Texture.loadTexture();
    
    Textures.song11Texture = Texture2D.makePNG(R.drawable.song11);
    Textures.song11Texture.loadTexture();
    
    Textures.song12Texture = Texture2D.makePNG(R.drawable.song12);
    Textures.song12Texture.loadTexture();
    
    // Every effect is preloaded with the same second argument, 3. Effects come after all textures,
    // so a texture that throws also skips every audio preload.
    AudioManager.preloadEffect(R.raw.voc2, 3);
    AudioManager.preloadEffect(R.raw.voc3, 3);
    
    AudioManager.preloadEffect(R.raw.d_1_b, 3);
    AudioManager.preloadEffect(R.raw.d_1_g, 3);
    
    AudioManager.preloadEffect(R.raw.r_2_b, 3);
    AudioManager.preloadEffect(R.raw.r_2_g, 3);
    
    AudioManager.preloadEffect(R.raw.t_3_b, 3);
    AudioManager.preloadEffect(R.raw.t_3_g, 3);
    
    AudioManager.preloadEffect(R.raw.voc4, 3);
    AudioManager.preloadEffect(R.raw.voc5, 3);
    AudioManager.preloadEffect(R.raw.score, 3);
    
    // Sent last so the handler can take message 2 as all resources ready; sendEmptyMessage only
    // enqueues it, and the handler handles it later on its own looper thread, not inside run.
    this.owner.handler.sendEmptyMessage(2);
  }

}
