/*
 * Shows the end-of-song result screen and animates it. initScore resets the counters and saves a
 * new best score; half a second later testfun queues sixty one-shot bgMain ticks spaced 1/30 s
 * apart. Each tick widens the progress bar's clip and counts the score and hit-percent labels up
 * in equal steps, so the last tick shows the full values from GameConfig. That last tick plays a
 * voice chosen by hit percent, sets finished, and schedules fun to start the menu music. Once
 * finished is set, the back key or a touch in the bottom-right area reaches selectMusic and hands
 * control back to the parent layer.
 */
package com.evtevex.taikomaster.layer;

import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evtevex.taikomaster.R;
import com.evtevex.taikomaster.TaikoMasterActivity;
import com.evtevex.taikomaster.data.GameConfig;
import com.evtevex.taikomaster.data.SongRecord;
import com.evtevex.taikomaster.data.Textures;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.CharMap;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

/**
 * Built once with its parent layer. initScore must run each time the screen is entered, because it
 * sets the step sizes that bgMain reads.
 */
public class ScoreLayer extends Layer {
	
	/**
	 * Fill drawn at z 4 over winWaBar1Sprite. Only its clip rect changes after construction.
	 */
	private Sprite progressBar;  
	
	private AtlasLabel scoreLabel;
	
	private AtlasLabel percentLabel;
	
	private AtlasLabel bestLabel;

	private GameMultiplexLayer parentScene; //渲染总层
	
	/**
	 * Fraction of the bar's width added per tick; it also drives the percentage shown in
	 * percentLabel.
	 */
	private float progressStep; //进度条每次递增步长
	
	/**
	 * Score added per tick, GameConfig.score divided over 60 ticks. For example, a score of 12000
	 * gives 200 per tick, so tick 30 shows 6000.
	 */
	private float scorePerStep;
	
	/**
	 * Turns a percentage into a fraction of the bar width, so 90 becomes 0.9.
	 */
	private float unitDivisor = 100; //单位量纲
	
	/**
	 * Count-up length in seconds; the full run is countUpSeconds * framesPerSecond = 60 ticks.
	 */
	private float countUpSeconds = 2; //结算耗用时间
	
	/**
	 * Ticks per second. Together with countUpSeconds it fixes both the tick count, 60, and
	 * tickInterval.
	 */
	private float framesPerSecond = 30; //刷屏频率
	
	/**
	 * Set in the constructor to 1/30 s, about 0.0333 s; testfun schedules tick i at i times this.
	 */
	private float tickInterval; //刷屏间隔
	
	/**
	 * Counts bgMain calls since initScore reset it. Tick 1 starts the result sound, tick 60 ends
	 * the count-up, and every value shown is a multiple of it.
	 */
	private int tickCount; //已完成刷屏次数
	
	/**
	 * Gates selectMusic: it stays false until the last tick, so input during the count-up is
	 * ignored.
	 */
	private boolean finished;
	
	/**
	 * Read once at construction. The layout uses it, and so does the touch test in wyTouchesBegan,
	 * which flips the event y against its height.
	 */
	private WYSize windowSize = Director.getInstance().getWindowSize(); //逻辑空间尺寸
	/**
	 * Kept as a field because wyTouchesBegan uses its width to find the right edge of the
	 * scoreboard.
	 */
	private Sprite centerSprite;
	/**
	 * Placed in the bottom-right corner, where wyTouchesBegan listens for the touch that leaves
	 * the screen.
	 */
	private Sprite rightSprite;
	
	public ScoreLayer(GameMultiplexLayer scene) {
		
		this.parentScene = scene;
		
		//背景 1
		Sprite winBgSprite = Sprite.make(Textures.winBgTexture);
		// Z-orders used below: 1 for the background, 2 for the scoreboard and corner art, 3 for
		// decorations and labels, 4 for the progress bar so it draws over its frame.
		winBgSprite.setPosition(windowSize.width / 2, windowSize.height / 2);
		winBgSprite.autoRelease();
		addChild(winBgSprite, 1);
		
		//屏幕中央 2
		centerSprite = Sprite.make(Textures.scoreboardTexture);
		centerSprite.setPosition(windowSize.width / 2, windowSize.height / 2);
		centerSprite.autoRelease();
		addChild(centerSprite, 2);
		
		//瓦侬左 3
		Sprite winLeftSprite = Sprite.make(Textures.winLeftWaTexture);
		winLeftSprite.setPosition(windowSize.width / 8, windowSize.height / 2 - centerSprite.getHeight() / 6);
		winLeftSprite.autoRelease();
		addChild(winLeftSprite, 3);
		// Alternates the two textures every 0.6 s, and RepeatForever keeps the loop going.
		Animation left_wa_smile = new Animation(1);
		left_wa_smile.addFrame(0.6f, Textures.winLeftWaSmallTexture);
		left_wa_smile.addFrame(0.6f, Textures.winLeftWaTexture);
		left_wa_smile.autoRelease();
		winLeftSprite.runAction((Action) RepeatForever.make((Animate) Animate.make(left_wa_smile).autoRelease()).autoRelease());
		
		Sprite dotSprite = Sprite.make(Textures.dotTexture);
		// Its y is reused below to put scoreLabel on the same row.
		dotSprite.setPosition(windowSize.width / 2 + centerSprite.getWidth()/3, windowSize.height / 2 + centerSprite.getHeight()/4);
		dotSprite.autoRelease();
		addChild(dotSprite, 3);
		
		//successRateSprite
		Sprite successRateSprite = Sprite.make(Textures.successRateTexture);
		successRateSprite.setPosition(windowSize.width / 2 - centerSprite.getWidth()/4, windowSize.height / 2 - centerSprite.getHeight()/8);
		successRateSprite.autoRelease();
		addChild(successRateSprite, 3);
		
		//percentSprite
		Sprite percentSprite = Sprite.make(Textures.percentTexture);
		percentSprite.setPosition(windowSize.width / 2 + centerSprite.getWidth()/3, windowSize.height / 2 - centerSprite.getHeight()/8);
		percentSprite.autoRelease();
		addChild(percentSprite, 3);
		
		// The empty bar frame. progressBar takes its exact position so the fill lines up with it.
		Sprite winWaBar1Sprite = Sprite.make(Textures.winWaBar1Texture);
		winWaBar1Sprite.setPosition(windowSize.width / 2, windowSize.height / 2 - centerSprite.getHeight()/3);
		winWaBar1Sprite.autoRelease();
		addChild(winWaBar1Sprite, 3);
		
		//进度条
		progressBar = Sprite.make(Textures.winWaBar2Texture);
		progressBar.setPosition(winWaBar1Sprite.getPositionX(), winWaBar1Sprite.getPositionY());
		progressBar.autoRelease();
		// A clip width of 1 shows almost none of the fill; bgMain widens it tick by tick.
		progressBar.setClipRect(WYRect.make(0, 0, 1, progressBar.getHeight()), true);
		addChild(progressBar, 4);
		
		Sprite scoreBoardSprite = Sprite.make(Textures.scoreBoardTexture);
		scoreBoardSprite.setPosition(
				scoreBoardSprite.getWidth()*3/5,
				windowSize.height - scoreBoardSprite.getHeight()*2/3);
		scoreBoardSprite.autoRelease();
		addChild(scoreBoardSprite, 2);
		
		Sprite topScoreSprite = Sprite.make(Textures.topScoreTexture);
		// Anchored to the right edge, then moved 135 dp left to leave room for bestLabel, which
		// sits 70 dp past its right edge.
		topScoreSprite.setPosition(
				windowSize.width-topScoreSprite.getWidth()*3/5-ResolutionIndependent.resolveDp(135),
				windowSize.height - topScoreSprite.getHeight()*2/3);
		topScoreSprite.autoRelease();
		addChild(topScoreSprite, 2);
		
		Sprite smTitle2Sprite = Sprite.make(Textures.smTitle2Texture);
		smTitle2Sprite.setPosition(
				smTitle2Sprite.getWidth()*3/5,
				smTitle2Sprite.getHeight()*2/3);
		smTitle2Sprite.autoRelease();
		addChild(smTitle2Sprite, 2);
		
		rightSprite = Sprite.make(Textures.smConfirmTexture);
		rightSprite.setPosition(
				windowSize.width-rightSprite.getWidth()*3/5,
				rightSprite.getHeight()*2/3);
		rightSprite.autoRelease();
		addChild(rightSprite, 2);
		
		//得分文字
        CharMap bigCharMap = CharMap.make();
        bigCharMap.autoRelease();
        // Each mapChar ties a digit to a rect in one row of numBigTexture, with x offsets mostly
        // 33 dp apart. resolveDp scales every size and offset by the same density rule.
        bigCharMap.mapChar(WYRect.make(0, 0, (int) ResolutionIndependent.resolveDp(33), (int) ResolutionIndependent.resolveDp(34)), '0', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
        bigCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(33), 0, (int) ResolutionIndependent.resolveDp(33), (int) ResolutionIndependent.resolveDp(34)), '1', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
        bigCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(66), 0, (int) ResolutionIndependent.resolveDp(33), (int) ResolutionIndependent.resolveDp(34)), '2', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
        bigCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(99), 0, (int) ResolutionIndependent.resolveDp(33), (int) ResolutionIndependent.resolveDp(34)), '3', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
        bigCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(132), 0, (int) ResolutionIndependent.resolveDp(33), (int) ResolutionIndependent.resolveDp(34)), '4', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
        bigCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(165), 0, (int) ResolutionIndependent.resolveDp(33), (int) ResolutionIndependent.resolveDp(34)), '5', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
        bigCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(198), 0, (int) ResolutionIndependent.resolveDp(33), (int) ResolutionIndependent.resolveDp(34)), '6', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
        bigCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(231), 0, (int) ResolutionIndependent.resolveDp(33), (int) ResolutionIndependent.resolveDp(34)), '7', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
        bigCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(262), 0, (int) ResolutionIndependent.resolveDp(33), (int) ResolutionIndependent.resolveDp(36)), '8', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
        bigCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(297), 0, (int) ResolutionIndependent.resolveDp(33), (int) ResolutionIndependent.resolveDp(34)), '9', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
		// Starts at 0, and bgMain rewrites the text on each tick.
		scoreLabel = AtlasLabel.make("0", Textures.numBigTexture, bigCharMap);
		scoreLabel.setPosition(windowSize.width / 2, dotSprite.getPositionY());
		scoreLabel.setText(String.format("%d", 0));
		addChild(scoreLabel, 3);
		
		//连段文字
		CharMap smallCharMap = CharMap.make();
		smallCharMap.autoRelease();
		// Same scheme for the smaller digits, shared by percentLabel and bestLabel.
		smallCharMap.mapChar(WYRect.make(0, 0, (int) ResolutionIndependent.resolveDp(27), (int) ResolutionIndependent.resolveDp(27)), '0', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
	    smallCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(27), 0, (int) ResolutionIndependent.resolveDp(27), (int) ResolutionIndependent.resolveDp(27)), '1', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
	    smallCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(54), 0, (int) ResolutionIndependent.resolveDp(27), (int) ResolutionIndependent.resolveDp(27)), '2', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
	    smallCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(81), 0, (int) ResolutionIndependent.resolveDp(27), (int) ResolutionIndependent.resolveDp(27)), '3', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
	    smallCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(108), 0, (int) ResolutionIndependent.resolveDp(27), (int) ResolutionIndependent.resolveDp(27)), '4', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
	    smallCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(135), 0, (int) ResolutionIndependent.resolveDp(27), (int) ResolutionIndependent.resolveDp(27)), '5', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
	    smallCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(162), 0, (int) ResolutionIndependent.resolveDp(27), (int) ResolutionIndependent.resolveDp(27)), '6', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
	    smallCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(189), 0, (int) ResolutionIndependent.resolveDp(27), (int) ResolutionIndependent.resolveDp(27)), '7', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
	    smallCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(214), 0, (int) ResolutionIndependent.resolveDp(27), (int) ResolutionIndependent.resolveDp(29)), '8', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
	    smallCharMap.mapChar(WYRect.make((int) ResolutionIndependent.resolveDp(243), 0, (int) ResolutionIndependent.resolveDp(27), (int) ResolutionIndependent.resolveDp(27)), '9', (int) ResolutionIndependent.resolveDp(-1), (int) ResolutionIndependent.resolveDp(-1));
		percentLabel = AtlasLabel.make("0", Textures.numSmallTexture, smallCharMap);
		percentLabel.setPosition(windowSize.width / 2 + ResolutionIndependent.resolveDp(50), percentSprite.getPositionY());
		percentLabel.setText(String.format("%d", 0));
		addChild(percentLabel, 3);
		// Shares smallCharMap with percentLabel. Its text is set in initScore.
		bestLabel = AtlasLabel.make("0", Textures.numSmallTexture, smallCharMap);
		bestLabel.setPosition(topScoreSprite.getPositionX()+topScoreSprite.getWidth()/2 + ResolutionIndependent.resolveDp(70), topScoreSprite.getPositionY());
		addChild(bestLabel, 3);
		
		tickInterval = 1F/framesPerSecond;
		tickCount=0;
		finished = false;
		
		// Touch and key input must be on for wyTouchesBegan and wyKeyUp to be called.
		setTouchEnabled(true);
		setKeyEnabled(true);
		
		/**
		 * 设置该层属于自动回收状态，程序不需要对该层进行引用计数控制，假设该层退出屏幕，
		 * 则自动被release
		 */
		autoRelease(true);
	}
	
	/**
	 * 结算动画的每一次刷新
	 */
	public void bgMain(float delta){
		// Incremented first, so the first call runs as tick 1 and the last as tick 60.
		tickCount++;
		
		/*play result sound*/
		if(tickCount ==1){
			AudioManager.playEffect(R.raw.score);
		}
		
		/*play voice, start menu music and allow leaving this layer*/
		if(tickCount == countUpSeconds*framesPerSecond){
			
			// Above 60 percent the voc4 voice plays and the music follows after 1 s; otherwise
			// voc5 plays and the music waits 2 s.
			if(GameConfig.hitPercent>60) {
				AudioManager.playEffect(R.raw.voc4);
				scheduleOnce(new TargetSelector(this, "fun(float)", new Object[] {0f}), 1);
			}else{
				AudioManager.playEffect(R.raw.voc5);
				scheduleOnce(new TargetSelector(this, "fun(float)", new Object[] {0f}), 2);
			}
			// Set only on the last tick. From then on selectMusic accepts input.
			finished = true;
		}
		
		/*progressBar update*/
		progressBar.setClipRect(WYRect.make(0.0F, 0.0F, progressStep*tickCount*progressBar.getWidth(), progressBar.getHeight()), true);
		
		/*scoreLabel update*/
		// The small addition keeps float error, as in 15.999999 for 16, from truncating a count down.
		scoreLabel.setText(String.format("%d", (int) (scorePerStep*tickCount + 0.001f)));
		
		/*percentLabel update*/
		percentLabel.setText(String.format("%d", (int) (progressStep*100*tickCount + 0.001f)));
	}
	
	/**
	 * Runs 1 or 2 s after the last tick. It starts the menu music, then 0.1 s later
	 * tryreplaybgmusic calls playBackgroundMusic again.
	 */
	public void fun(float delta){
		AudioManager.playBackgroundMusic(R.raw.menu, 3, -1);
		scheduleOnce(new TargetSelector(this, "tryreplaybgmusic(float)", new Object[] {0f}), 0.1f);
	}
	
	/**
	 * 初始化该层（从上一层跳转进入时）
	 */
	public void initScore() {
		
		// Stops any music still playing before the count-up sounds start.
		if(AudioManager.isBackgroundPlaying()){
		    AudioManager.stopBackgroundMusic();
		}
		// Reset here so the layer can be shown again for another song, with bgMain counting from
		// 0.
		tickCount=0;
		finished = false;
		
		// With hitPercent 90 this is 90/100/2/30 = 0.015 per tick. At tick 60 the bar shows
		// 0.015*60 = 0.9 of its width, and percentLabel shows 0.015*100*60 = 90.
		progressStep = GameConfig.hitPercent/unitDivisor/countUpSeconds/framesPerSecond; //步长
		scorePerStep = GameConfig.score/countUpSeconds/framesPerSecond;
		
		// Back to a 1-wide clip so the bar from a previous run does not show before the first
		// tick.
		progressBar.setClipRect(WYRect.make(0.0F, 0.0F, 1.0F, progressBar.getHeight()), true);
		// testfun runs after 0.5 s and queues the ticks, so the step sizes above must already be
		// set by then.
		scheduleOnce(new TargetSelector(this, "testfun(float)", new Object[] {0f}), 0.5f);
		
		// The song id is turned into a string key for the lookup.
		SongRecord record = TaikoMasterActivity.ActivityHandlers.songDatabase
				.findSong("" + GameConfig.songId);
		// Shows the best as stored before this run, even when the new score replaces it just
		// below.
		bestLabel.setText(String.format("%d", record.getTop()));
		// The comparison is strict, so a tie leaves the stored best as it is.
		if (GameConfig.score > record.getTop()) {
			// Saves score only when it beats the stored best.
			TaikoMasterActivity.ActivityHandlers.songDatabase.setTopScore("" + record.getId(), GameConfig.score);
		}
	}
	
	/**
	 * Called from both input handlers. It does nothing until finished is set; after that it stops
	 * the music, delays the select layer and switches the parent.
	 */
	public void selectMusic(){
		if(finished){
			if(AudioManager.isBackgroundPlaying()){
			    AudioManager.stopBackgroundMusic();
			}
			parentScene.selectLayer.delay();
			parentScene.switchTo(2);
		}
	}
	
	/**
	 * Queues all 60 ticks at once, tick i at i/30 s, so the last one fires 2 s after this call.
	 */
	public void testfun(float delta){
		// With hitPercent 0 the bar still gets a tiny step, 1/60/100/2 ≈ 0.0000833; the label
		// then stays at 0.
		if(GameConfig.hitPercent == 0){
			progressStep = 1/countUpSeconds/framesPerSecond/unitDivisor/2;
		}
		// Schedules the 60 ticks of the count-up.
		for(int i=1;i<=countUpSeconds*framesPerSecond;i++){
			scheduleOnce(new TargetSelector(this, "bgMain(float)", new Object[] {0f}), tickInterval*i);
		}
	}
	
	public void tryreplaybgmusic(float delta){
		tryreplaybgmusicP();
	}
	
	/**
	 * Either branch ends with a fresh playBackgroundMusic call for the menu music; if music is
	 * already playing, it is stopped first.
	 */
	public void tryreplaybgmusicP(){
		if(!AudioManager.isBackgroundPlaying()){
			AudioManager.playBackgroundMusic(R.raw.menu, 3, -1);
		}else{
			AudioManager.stopBackgroundMusic();
			AudioManager.playBackgroundMusic(R.raw.menu, 3, -1);
		}
	}
	
	@Override
	public boolean wyKeyUp(KeyEvent event) {

		boolean handled = false;
		// The back key tries to leave. The event is consumed even when selectMusic ignores it
		// because the count-up is not over.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			selectMusic();
	   		handled = true; //拦截该事件
   		}
		
   		return handled;
	}
	
	@Override
	public boolean wyTouchesBegan(MotionEvent event) { //触摸按下
		
		Log.d("TaikoMaster","getX=" + event.getX() + "getY=" + event.getY());
		
		// Event y counts from the top, so height minus y is the distance from the bottom; this
		// test picks the bottom third of the window.
		if(windowSize.height - event.getY()<windowSize.height/3){
			// It also requires the touch to lie right of the scoreboard's right edge, the corner
			// that holds rightSprite.
			if(event.getX()>windowSize.width/2+centerSprite.getWidth()/2){
				selectMusic();
			}
				  
		}
		
		// Passes the event on whether or not it was used here.
		return super.wyTouchesBegan(event); //处理其他触摸事件
	}
}
