/*
 * Builds the four screens and adds them in the order game, help, song select, score, so index 0 is
 * the game, 1 is help and 2 is song select. switchTo uses these indices, and the select layer's
 * own calls rely on them too.
 */
package com.evtevex.taikomaster.layer;

import com.evtevex.taikomaster.data.GameConfig;
import com.wiyun.engine.nodes.MultiplexLayer;

/**
 * 复用Layer，分为游戏界面、帮助界面、歌曲选择（主界面）和分数界面
 *
 */
public final class GameMultiplexLayer extends MultiplexLayer {
	
	/**
	 * 游戏界面
	 */
	public TaikoMasterLayer gameLayer;
	
	/**
	 * 帮助界面
	 */
	private HelpLayer helpLayer;
	
	/**
	 * 歌曲选择界面
	 */
	public SelectMusicLayer selectLayer;
	
	/**
	 * 分数界面
	 */
	public ScoreLayer scoreLayer;
	
	/**
	 * 构造函数
	 */
	public GameMultiplexLayer() {
		super();
		gameLayer = new TaikoMasterLayer(this);
		helpLayer = new HelpLayer(this);
		selectLayer = new SelectMusicLayer(this);
		scoreLayer=new ScoreLayer(this);
		addLayer(gameLayer);
		addLayer(helpLayer);
		addLayer(selectLayer);
		addLayer(scoreLayer);
		autoRelease(true);
		// The carousel page and the highlighted song both come from GameConfig.selectedPage before
		// the select screen shows, so they agree.
		selectLayer.pageControl.gotoPage(GameConfig.selectedPage);
		selectLayer.startSelect(GameConfig.selectedPage);
		switchTo(2);
	}
}
