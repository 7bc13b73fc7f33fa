/*
 * Title screen: a window-sized background, a start sprite that fades in and out forever, and a
 * hidden loading label. Construction calls load, which schedules the menu music to start two
 * seconds later. A touch does nothing until GameConfig.loaded is set. After that, it plays a hit
 * effect, stops any background music and sends message 3 to the activity's handler.
 */
package com.evtevex.taikomaster.layer;

import android.view.MotionEvent;

import com.evtevex.taikomaster.R;
import com.evtevex.taikomaster.TaikoMasterActivity;
import com.evtevex.taikomaster.data.GameConfig;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.SpriteEx;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

public class MenuLayer extends Layer {
	/**
	 * Created hidden; its text is rewritten by load and updateLoadHintLabel.
	 */
	private Label loadHintLabel;

	public MenuLayer() {
		WYSize windowSize = Director.getInstance().getWindowSize();

		SpriteEx sprite = SpriteEx.make(Texture2D
				.makeJPG(R.drawable.tg_bg));
		sprite.setPosition(windowSize.width / 2, windowSize.height / 2);
		sprite.autoRelease();
		sprite.setContentSize(windowSize.width, windowSize.height);
		// Auto-fit stretches the JPG to the window-sized content size; blending is off for this
		// full-screen background.
		sprite.setAutoFit(true);
		sprite.setBlend(false);
		addChild(sprite, 1);

		Sprite startSprite = Sprite.make(Texture2D.makePNG(R.drawable.start));
		startSprite.setPosition(windowSize.width / 2, ResolutionIndependent
				.resolveDp(50));
		startSprite.autoRelease();
		addChild(startSprite, 1);

		// Fades opacity from 255 to 50 over 1.5s, then the reverse brings it back, so one full
		// pulse takes 3s and RepeatForever loops it.
		IntervalAction action = (IntervalAction) FadeTo.make(1.5f, 255, 50)
				.autoRelease();
		startSprite.runAction((Action) RepeatForever.make(
				(IntervalAction) Sequence.make(action, (IntervalAction) action
						.reverse().autoRelease()).autoRelease()).autoRelease());

		loadHintLabel = Label.make("Loading: 0/62", 20.f);
		loadHintLabel.setColor(new WYColor3B(0, 0, 0));
		// The x value puts the label's right edge at the window's right edge; the y value is its
		// own height, so it sits near the bottom.
		loadHintLabel.setPosition(windowSize.width - loadHintLabel.getWidth()
				/ 2, loadHintLabel.getHeight());
		loadHintLabel.setVisible(false);
		addChild(loadHintLabel, 3);

		load();

		setTouchEnabled(true);
		autoRelease(true);
	}

	/**
	 * Invoked by the scheduler through the string "fun(float)", so its name and signature must
	 * stay as they are.
	 */
	public void fun(float dt) {
		AudioManager.playBackgroundMusic(R.raw.menu, 3, -1);
	}

	public void load() {
		loadHintLabel.setText("Loading: 0/62");

		// Fires once, after 2 seconds; the Float argument fills the float parameter that the
		// selector string names.
		scheduleOnce(
				new TargetSelector(this, "fun(float)", new Object[] { Float.valueOf(0.0f) }),
				2.f);

	}

	/**
	 * Only the text changes; the label stays hidden unless something else makes it visible.
	 */
	public void updateLoadHintLabel(int i) {
		loadHintLabel.setText("Loading: " + i + "/62");
	}

	public boolean wyTouchesBegan(MotionEvent event) {
		// Before loading finishes, touches fall straight through to the superclass.
		if(GameConfig.loaded) {
			AudioManager.playEffect(R.raw.gumian);
			if(AudioManager.isBackgroundPlaying()) {
				AudioManager.stopBackgroundMusic();
			}
			TaikoMasterActivity.instance.handler.sendEmptyMessage(3);
		}
		return super.wyTouchesBegan(event);
	}
}
