/*
 * Builds the song-select screen: a scrolling tiled background, a paged carousel with one frame for
 * each row of GameConfig.songTable whose column 5 is "true", and help and confirm controls. The
 * constructor writes each page index into column 9 of its row, and getSongId and findSongRow map a
 * page back through that column. Changing page highlights the frame, sets the audio path and
 * queues a preview. A page click or a lower-right touch either hands a locked song to the activity
 * or fills GameConfig and switches the parent to the game layer. The ready flag gates startGame,
 * and delay clears it for one second.
 */
package com.evtevex.taikomaster.layer;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evtevex.taikomaster.R;
import com.evtevex.taikomaster.TaikoMasterActivity;
import com.evtevex.taikomaster.data.GameConfig;
import com.evtevex.taikomaster.data.SongRecord;
import com.evtevex.taikomaster.data.Textures;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.PageControl.IPageControlCallback;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.TiledSprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

import java.io.File;

/**
 * Registers itself as the PageControl callback, so page changes and clicks arrive through
 * onPageChanged and onPageClicked.
 */
public class SelectMusicLayer extends Layer implements IPageControlCallback {

	/**
	 * 窗口尺寸
	 */
	private WYSize windowSize = Director.getInstance().getWindowSize();

	/**
	 * 上层的复用Layer
	 */
	private GameMultiplexLayer parentLayer;

	/**
	 * 选择歌曲的序列
	 */
	private int selectScreenNum;

	/**
	 * Background that bgMove keeps pushing left.
	 */
	private TiledSprite tiledBackground;
	
	/**
	 * Holds the PageControl as a child. Its bottom edge is the upper bound of the confirm touch
	 * area in wyTouchesEnded.
	 */
	private Sprite carouselSprite;
	
	/**
	 * Its left edge, minus 20 dp, is the left bound of the confirm touch area.
	 */
	private Sprite bottomRightSprite;
	
	
	/**
	 * External storage root. Song paths are this root, a separator, GameConfig.resourceDir and
	 * column 3 of the song's row.
	 */
	private File musicDir;
	/**
	 * 翻面碟片
	 */
	private Sprite[] songFrames;
	
	/**
	 * 歌曲封面
	 */
	private Sprite[] jacketSprites;

	/**
	 * 记录状态为0的歌曲上显示的标志
	 */
	public Sprite[] lockMarks;
	
	/**
	 * Public so that GameMultiplexLayer can call gotoPage before the screen is shown.
	 */
	public PageControl pageControl;


	/**
	 * bgMove方法的调度选择器
	 */
	private TargetSelector bgMoveSelector;

	/**
	 * Must be true for startGame to act. It is set at the end of construction, cleared by delay
	 * and set again by bgMain.
	 */
	private boolean ready;

	/**
	 * 构造函数
	 * 
	 * @param parent
	 *            上层的复用Layer
	 */
	public SelectMusicLayer(GameMultiplexLayer parent) {
		parentLayer = parent;
		selectScreenNum = 0;
		tiledBackground = TiledSprite.make(Textures.smBgTexture);
		tiledBackground.setTileDirection(true, false);
		tiledBackground.setSpacing(0.0F, 0.0F);
		tiledBackground.setPosition(windowSize.width / 2.0F, windowSize.height / 2.0F);
		tiledBackground.autoRelease();
		addChild(tiledBackground, 1);
		

		carouselSprite = Sprite.make(Textures.smBgHideTexture);
		carouselSprite.setPosition(windowSize.width/2.0F, windowSize.height/2.0F);
		carouselSprite.autoRelease();
		addChild(carouselSprite, 2);
		bottomRightSprite = Sprite.make(Textures.smConfirmTexture);	
		bottomRightSprite.setPosition(windowSize.width - bottomRightSprite.getWidth()*4/5, bottomRightSprite.getHeight()*2/3);
		bottomRightSprite.autoRelease();
		addChild(bottomRightSprite, 3);
		
		Sprite titleSprite = Sprite.make(Textures.smTitleTexture);	
		titleSprite.setPosition(titleSprite.getWidth()*3/5, windowSize.height - titleSprite.getHeight()*2/3);
		titleSprite.autoRelease();
		addChild(titleSprite, 3);	
		Sprite title2Sprite = Sprite.make(Textures.smTitle2Texture);
		title2Sprite.setPosition(title2Sprite.getWidth()*3/5, title2Sprite.getHeight()*2/3);
		title2Sprite.autoRelease();
		addChild(title2Sprite, 3);
		
		Sprite helpSprite = Sprite.make(Textures.helpTexture);
		helpSprite.autoRelease();
		Button helpButton = Button.make(helpSprite, null, null, null, new TargetSelector(this , "gameHelp", null));
		helpButton.autoRelease();
		helpButton.setPosition(windowSize.width - helpButton.getWidth()*3/5, windowSize.height - helpButton.getHeight()*2/3);
		this.addChild(helpButton, 3);
		
		pageControl = PageControl.make();
		pageControl.setPageSpacing(ResolutionIndependent.resolveDp(25.0F));
		pageControl.setCallback(this);

		Sprite[] stars;
		// The arrays are sized to the whole table, but only enabled rows fill slots, packed from
		// index 0 in page order. Later slots stay null.
		songFrames = new Sprite[GameConfig.songTable.length];
		jacketSprites = new Sprite[GameConfig.songTable.length];
		lockMarks=new Sprite[GameConfig.songTable.length];
		int playableSongs = 0;
		for (int k = 0; k < GameConfig.songTable.length; k++) {
			// Only rows whose column 5 is "true" get a page; column 9 receives the page index,
			// which getSongId and findSongRow match on later.
			if (!GameConfig.songTable[k][5].equals("true")) {
				continue;
			}
			GameConfig.songTable[k][9] = "" + playableSongs;
			songFrames[playableSongs] = Sprite.make(Textures.smMusicBarTexture);
			songFrames[playableSongs].autoRelease();
			// When column 0 is not 1 to 12, including text that parseIntOrZero turns into 0, the
			// jacket falls back to the first song texture.
			Texture2D texture2D = Textures.song1Texture;
			switch (parseIntOrZero(GameConfig.songTable[k][0])) {
			case 1:
				texture2D = Textures.song1Texture;
				break;
			case 2:
				texture2D = Textures.song2Texture;
				break;
			case 3:
				texture2D = Textures.song3Texture;
				break;
			case 4:
				texture2D = Textures.song4Texture;
				break;
			case 5:
				texture2D = Textures.song5Texture;
				break;
			case 6:
				texture2D = Textures.song6Texture;
				break;
			case 7:
				texture2D = Textures.song7Texture;
				break;
			case 8:
				texture2D = Textures.song8Texture;
				break;
			case 9:
				texture2D = Textures.song9Texture;
				break;
			case 10:
				texture2D = Textures.song10Texture;
				break;
			case 11:
				texture2D = Textures.song11Texture;
				break;
			case 12:
				texture2D = Textures.song12Texture;
				break;
			}
			jacketSprites[playableSongs] = Sprite.make(texture2D);
			jacketSprites[playableSongs].autoRelease();
			jacketSprites[playableSongs].setPosition(songFrames[playableSongs].getPositionX() + songFrames[playableSongs].getWidth() / 2, songFrames[playableSongs].getPositionY() + songFrames[playableSongs].getHeight() / 2);
			songFrames[playableSongs].addChild(jacketSprites[playableSongs], 1);
				
			lockMarks[playableSongs]=Sprite.make(Textures.lockTexture);
			lockMarks[playableSongs].autoRelease();
			
			
			stars = new Sprite[3];
			// Column 6 sets how many of the three stars use the small texture. For example, 0
			// gives three full stars, 2 gives one full and two small, and 3 gives three small.
			switch (parseIntOrZero(GameConfig.songTable[k][6])) {
			case 0:
				stars[0] = Sprite.make(Textures.smStarTexture);
				stars[1] = Sprite.make(Textures.smStarTexture);
				stars[2] = Sprite.make(Textures.smStarTexture);
				break;
			case 1:
				stars[0] = Sprite.make(Textures.smStarTexture);
				stars[1] = Sprite.make(Textures.smStarTexture);
				stars[2] = Sprite.make(Textures.smStarSmallTexture);
				break;
			case 2:
				stars[0] = Sprite.make(Textures.smStarTexture);
				stars[1] = Sprite.make(Textures.smStarSmallTexture);
				stars[2] = Sprite.make(Textures.smStarSmallTexture);
				break;
			case 3:
				stars[0] = Sprite.make(Textures.smStarSmallTexture);
				stars[1] = Sprite.make(Textures.smStarSmallTexture);
				stars[2] = Sprite.make(Textures.smStarSmallTexture);
				break;
			}
			stars[0].autoRelease();
			stars[1].autoRelease();
			stars[2].autoRelease();
			// Stars share one x, 7 dp in from the frame's left, and step down from its middle by
			// star height plus 5 dp. For example, with 20-pixel stars and 1 dp equal to 1 pixel,
			// they sit 0, 25 and 50 pixels below the middle.
			stars[0].setPosition(songFrames[playableSongs].getPositionX() + ResolutionIndependent.resolveDp(7) + stars[0].getWidth() / 2,songFrames[playableSongs].getPositionY() + songFrames[playableSongs].getHeight() / 2);
			stars[1].setPosition(songFrames[playableSongs].getPositionX() + ResolutionIndependent.resolveDp(7) + stars[0].getWidth() / 2,songFrames[playableSongs].getPositionY() + songFrames[playableSongs].getHeight() / 2 - (stars[0].getHeight() + ResolutionIndependent.resolveDp(5)));
			stars[2].setPosition(songFrames[playableSongs].getPositionX() + ResolutionIndependent.resolveDp(7) + stars[0].getWidth() / 2,songFrames[playableSongs].getPositionY() + songFrames[playableSongs].getHeight() / 2 - (stars[0].getHeight() + ResolutionIndependent.resolveDp(5)) * 2);
			songFrames[playableSongs].addChild(stars[0], 1);
			songFrames[playableSongs].addChild(stars[1], 1);
			songFrames[playableSongs].addChild(stars[2], 1);
			//记录状态为0时加上标志
			try {
				// The lookup uses column 0 as a string. When the record's status is 0, the lock
				// mark goes at z 2, above the jacket and stars, and the frame is tagged 1. Any
				// exception is only printed, so that frame simply gets no lock.
				SongRecord record=TaikoMasterActivity.ActivityHandlers.songDatabase.findSong(GameConfig.songTable[k][0]);
				if(record!=null&&record.getStatus()==0){
					lockMarks[playableSongs].setPosition(songFrames[playableSongs].getPositionX() + songFrames[playableSongs].getWidth() / 2, songFrames[playableSongs].getPositionY() + songFrames[playableSongs].getHeight() / 2);
					songFrames[playableSongs].addChild(lockMarks[playableSongs], 2);
					songFrames[playableSongs].setTag(1);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			pageControl.addPage(songFrames[playableSongs]);
			playableSongs++;
		}
		// Runs the small-bar animation on page 0, the page that selectScreenNum starts at.
		Animate ad2 = (Animate) Animate.make((Animation) new Animation(0, Textures.smMusicBarSmallTexture).autoRelease(), true).autoRelease();
		songFrames[selectScreenNum].runAction(ad2);
		// selectedPage holds the page of the last started song, so the carousel reopens on it.
		if (GameConfig.selectedPage <= pageControl.getPageCount()) {
			pageControl.setInitialPage(GameConfig.selectedPage);
		} else {
			pageControl.setInitialPage(1);
		}
		pageControl.autoRelease();
		
		// The position is relative to carouselSprite, because pageControl is added as its child.
		pageControl.setPosition(0,-carouselSprite.getHeight()/7);
		carouselSprite.addChild(pageControl);
		
		this.musicDir=Environment.getExternalStorageDirectory();
		// bgMove runs every 0.01 s until startGame unschedules it.
		bgMoveSelector= new TargetSelector(this, "bgMove(float)", new Object[] {0.0f });
		this.schedule(bgMoveSelector, 0.01f);
		setTouchEnabled(true);
		setKeyEnabled(true);
		autoRelease(true);
		ready=true;
	}

	/**
	 * 解析整数，失败时返回0
	 * 
	 * @param s
	 *            要解析的字符串
	 */
	private static int parseIntOrZero(String s) {
		// Any parse failure, including a null string, leaves 0. So a row with a bad id maps to id
		// 0 in getSongId.
		int value = 0;
		try {
			value = Integer.parseInt(s);
		} catch (Exception e1) {
		}
		return value;
	}

	/**
	 * 开始运行选择
	 * 
	 * @param selection
	 *            歌曲选定的序列
	 */
	public void startSelect(int selection) {
		// Plays the voice effect, then highlights the page. GameMultiplexLayer and delay both
		// enter here.
		AudioManager.playEffect(R.raw.voc2);
		selectSong(selection);
	}

	/**
	 * 在歌曲界面滚动背景
	 * 
	 * @param delta
	 *            得到的时间跨度
	 */
	public void bgMove(float delta) {
		// 背景移动
		if(!tiledBackground.isFlinging()){
			tiledBackground.fling(-ResolutionIndependent.resolveDp(70), 0.0f);
		}else{
			tiledBackground.stopFling();
		}
	}

	/**
	 * 延迟
	 */
	public void delay() {
		// Reselects the stored page, then blocks startGame until bgMain runs one second later.
		startSelect(GameConfig.selectedPage);
		ready = false;
		scheduleOnce(new TargetSelector(this, "bgMain(float)", new Object[] {0.0f }), 1.0f);
	}

	/**
	 * 选中的背景音乐
	 * 
	 * @param delta
	 *            得到的时间跨度
	 */
	public void fun(float delta) {
		// Each selectSong schedules this 2 seconds after the selection, to play the path it stored
		// in GameConfig.currentSongFile.
		AudioManager.playBackgroundMusic(GameConfig.currentSongFile, true, -1);
	}

	/** 游戏帮助 */
	public void gameHelp() {
		// Stops any preview before switching to index 1, the help layer.
		if (AudioManager.isBackgroundPlaying()) {
			AudioManager.stopBackgroundMusic();
		}
		parentLayer.switchTo(1);
	}
	
	
	@Override
	public void onPageChanged(int i, int j) {
		// Skipping the already-highlighted page avoids replaying its effect and restarting the
		// preview timer.
		if (selectScreenNum != j) {
			selectSong(j);
		}
	}

	@Override
	public void onPageClicked(int i, int j) {
		// The song id is turned back into a string to match the key used for the constructor's
		// lookup. A status of 0 routes the click to the activity instead of starting the game.
		SongRecord songRecord = TaikoMasterActivity.ActivityHandlers.songDatabase.findSong(
				getSongId(j)+"");
		if(songRecord!=null&& songRecord.getStatus()==0){
			TaikoMasterActivity.ActivityHandlers.onLockedSongClicked(getSongId(j));
		}else{
			startGame(j);
		}
	}

	@Override
	public boolean wyKeyUp(KeyEvent keyevent) {
		// Back stops the preview and pops the scene. The method returns true for every key, not
		// only Back.
		if (keyevent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (AudioManager.isBackgroundPlaying()) {
				AudioManager.stopBackgroundMusic();
			}
			Director.getInstance().popScene();
		}
		return true;
	}

	@Override
	public boolean wyTouchesEnded(MotionEvent mEvent) {
		// MotionEvent y grows downward while layout y grows upward, so height minus getY converts
		// it. For example, a touch at y 450 on a 480-high window gives 30. That must lie below the
		// carousel's bottom edge and right of the confirm sprite's left edge less 20 dp.
		if(windowSize.height-mEvent.getY()<carouselSprite.getPositionY()-carouselSprite.getHeight()/2&&mEvent.getX()>bottomRightSprite.getPositionX()-bottomRightSprite.getWidth()/2-ResolutionIndependent.resolveDp(20)){
			// Uses the highlighted page, with the same lock check as onPageClicked.
			SongRecord songRecord = TaikoMasterActivity.ActivityHandlers.songDatabase.findSong(
					getSongId(selectScreenNum)+"");
			if(songRecord!=null&& songRecord.getStatus()==0){
				TaikoMasterActivity.ActivityHandlers.onLockedSongClicked(getSongId(selectScreenNum));
			}else{
				startGame(selectScreenNum);
			}
		}
		return super.wyTouchesEnded(mEvent);
	}

	

	/**
	 * 选中游戏乐曲
	 * 
	 * @param selection
	 *            选择的选项序列
	 */
	private void selectSong(int selection) {
		// Finds the row through column 9, which the constructor filled for enabled rows.
		int songRow = findSongRow(selection);
		// A timer is queued on every selection, and selections less than 2 seconds apart each
		// still fire fun.
		scheduleOnce(new TargetSelector(this, "fun(float)", new Object[] {0.0f }), 2.0f);
		if (AudioManager.isBackgroundPlaying()) {
			AudioManager.stopBackgroundMusic();
		}
		// Stored now so that fun, firing later, plays this song's audio.
		GameConfig.currentSongFile = musicDir.getAbsolutePath() + File.separator
				+ GameConfig.resourceDir + GameConfig.songTable[songRow][3];
		Animate ad = (Animate) Animate.make((Animation) new Animation(1,Textures.smMusicBarSmallTexture).autoRelease(),true).autoRelease();
		Animate ad1 = (Animate) Animate.make((Animation) new Animation(2,Textures.smMusicBarTexture).autoRelease(),true).autoRelease();
		songFrames[selection].runAction(ad);
		// Resets the previously highlighted frame back to the full bar. The -1 and same-page
		// checks leave the new frame alone.
		if (selectScreenNum != -1 && selectScreenNum != selection) {
			songFrames[selectScreenNum].runAction(ad1);
		}
		selectScreenNum = selection;
	}

	/**
	 * 开始游戏
	 * 
	 * @param selection
	 *            游戏对应的选项序列
	 */
	private void startGame(int selection) {
		int songRow = findSongRow(selection);
		// While ready is false, clicks and confirm touches do nothing.
		if (ready) {
			AudioManager.playEffect(R.raw.voc3);
			if (AudioManager.isBackgroundPlaying()) {
				AudioManager.stopBackgroundMusic();
			}
			// Column 2 gives the chart, column 3 the audio file and column 7 the sound set.
			// Unparsable sound sets become 0.
			GameConfig.currentChartFile = GameConfig.songTable[songRow][2];
			GameConfig.currentSongFile = musicDir.getAbsolutePath() + File.separator + GameConfig.resourceDir + GameConfig.songTable[songRow][3];
			GameConfig.soundSet = parseIntOrZero(GameConfig.songTable[songRow][7]);
			// Saving the page lets the select screen reopen on this song.
			GameConfig.selectedPage = selection;
			GameConfig.songId = getSongId(selection);
			// All GameConfig fields are written before the activity is messaged, the parent
			// switches to index 0 and the game layer's initial() runs.
			TaikoMasterActivity.instance.handler.sendEmptyMessage(5);
			this.unschedule(bgMoveSelector);
			parentLayer.switchTo(0);
			parentLayer.gameLayer.initial();
			
		}
	}

	/**
	 * 获得选项对应的歌曲编号
	 * 
	 * @param i
	 *            选择的选项
	 */
	private static int getSongId(int i) {
		// Scans every row, so the last row whose column 9 equals the page wins. It returns -1 when
		// no row matches. For example, page 2 returns column 0 of the row whose column 9 is "2".
		int j = -1;
		for (int k = 0; k < GameConfig.songTable.length; k++) {
			if (GameConfig.songTable[k][9].equals(String.valueOf(i))) {
				j = parseIntOrZero(GameConfig.songTable[k][0]);
			}
		}

		return j;
	}

	/**
	 * 查找歌曲表
	 * 
	 * @param i
	 *            选择的选项序列
	 */
	private static int findSongRow(int i) {
		// Same scan as getSongId, but it returns the row index, or -1 when no row matches.
		int j = -1;
		for (int k = 0; k < GameConfig.songTable.length; k++) {
			if (GameConfig.songTable[k][9].equals(String.valueOf(i))) {
				j = k;
			}
		}

		return j;
	}

	/**
	 * 恢复可以开始游戏的状态
	 * 
	 * @param delta
	 *            得到的时间跨度
	 */
	public void bgMain(float delta) {
		// Runs one second after delay and re-enables startGame.
		ready=true;
	}

}
