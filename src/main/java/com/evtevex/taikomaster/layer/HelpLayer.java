/*
 * Builds a full-window, vertically scrolling help page: drum sprites, each with a text label to
 * its right, followed by three tip labels. A back button stays fixed on screen outside the scroll
 * area. Each item's position is computed from the item placed before it, so the order of
 * construction is the layout order. Leaving the page, by the button or the Back key, goes through
 * gameResume. gameResume tells the owning multiplexer's selectLayer to delay, then switches the
 * multiplexer to index 2.
 */
package com.evtevex.taikomaster.layer;

import android.view.KeyEvent;

import com.evtevex.taikomaster.R;
import com.evtevex.taikomaster.data.Textures;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.NinePatchSprite;
import com.wiyun.engine.nodes.ScrollableLayer;
import com.wiyun.engine.nodes.ScrollableLayer.IScrollableLayerCallback;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYColor4B;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.TargetSelector;

public class HelpLayer extends Layer implements
		IScrollableLayerCallback {
	/**
	 * Read once in the constructor; every position and size below is derived from it.
	 */
	private WYSize windowSize;
	/**
	 * Owning multiplexer; gameResume is the only method that uses it.
	 */
	private GameMultiplexLayer scene;

	public HelpLayer(GameMultiplexLayer scene) {
		this.scene = scene;
		windowSize = Director.getInstance().getWindowSize();
		setKeyEnabled(true);
		// Black, fully opaque (alpha 0xFF) scroll area the size of the window; with a relative
		// anchor point, the position set next is its centre.
		ScrollableLayer scrollLayer = ScrollableLayer.make(WYColor4B.make(0, 0, 0,
				0xFF));
		scrollLayer.setContentSize(windowSize.width, windowSize.height);
		scrollLayer.setRelativeAnchorPoint(true);
		scrollLayer.setPosition(windowSize.width / 2, windowSize.height / 2);
		scrollLayer.setVertical(true);
		// Margins are given in dp and resolved to pixels for the device density, so the 30dp side
		// and 20dp top and bottom insets look alike on all screens.
		scrollLayer.setLeftMargin(ResolutionIndependent.resolveDp(30));
		scrollLayer.setRightMargin(ResolutionIndependent.resolveDp(30));
		scrollLayer.setTopMargin(ResolutionIndependent.resolveDp(20));
		scrollLayer.setBottomMargin(ResolutionIndependent.resolveDp(20));
		// This layer receives the scroll callbacks, but the three callback methods below are
		// empty.
		scrollLayer.setCallback(this);
		addChild(scrollLayer);
		// The thumb is a nine-patch from the vertical_thumb PNG; the rect marks the stretchable
		// part, so the thumb can grow to any length.
		scrollLayer.setVerticalThumb(NinePatchSprite.make(Texture2D.makePNG(R.drawable.vertical_thumb),
				WYRect.make(ResolutionIndependent.resolveDp(5),
						ResolutionIndependent.resolveDp(7),
						ResolutionIndependent.resolveDp(1),
						ResolutionIndependent.resolveDp(1))));
		scrollLayer.setThumbFadeOutTime(2.0f);
		// The button is added to this layer, not to the scroll layer, so it stays put while the
		// help content scrolls; its selector names gameResume as a string.
		Button gameResume_b = Button.make(R.drawable.pause_back,
				R.drawable.pause_back_s, 0, 0, new TargetSelector(this,
						"gameResume", null));
		gameResume_b.autoRelease();
		gameResume_b.setPosition(windowSize.width - gameResume_b.getWidth(),
				windowSize.height - gameResume_b.getHeight());
		addChild(gameResume_b);
		Label title_l = Label.make("帮助说明：");
		title_l.autoRelease();
		// Positions are centres, so half the width plus 4dp leaves the label's left edge 4dp from
		// the left side.
		title_l
				.setPosition(title_l.getWidth() / 2
						+ ResolutionIndependent.resolveDp(4), windowSize.height
						- title_l.getHeight());
		scrollLayer.addScrollableChild(title_l, 0, -1);
		Sprite drum3_s = Sprite.make(Textures.drum3Texture);
		drum3_s.autoRelease();
		// Vertical stacking rule: y = previous y − previous height/2 − own height/2 − 4dp, leaving
		// a 4dp gap. E.g. title at y=400, height 20, sprite height 60: 400 − 10 − 30 − 4 = 356.
		drum3_s.setPosition(drum3_s.getWidth() / 2
				+ ResolutionIndependent.resolveDp(4), title_l.getPositionY()
				- title_l.getHeight() / 2 - drum3_s.getHeight() / 2
				- ResolutionIndependent.resolveDp(4));
		scrollLayer.addScrollableChild(drum3_s, 0, -1);
		Label drum3_l = Label.make(":单击鼓面");
		drum3_l.autoRelease();
		// The label shares the sprite's y, so it is vertically centred on it; x places its left
		// edge 29dp past the sprite's right edge.
		drum3_l.setPosition(drum3_s.getPositionX() + drum3_s.getWidth() / 2
				+ drum3_l.getWidth() / 2
				+ ResolutionIndependent.resolveDp(29), drum3_s
				.getPositionY());
		scrollLayer.addScrollableChild(drum3_l, 0, -1);
		Sprite drum4_s = Sprite.make(Textures.drum4Texture);
		drum4_s.autoRelease();
		drum4_s.setPosition(drum4_s.getWidth() / 2 + ResolutionIndependent.resolveDp(4), drum3_s.getPositionY()
				- drum3_s.getHeight() / 2 - drum4_s.getHeight() / 2
				- ResolutionIndependent.resolveDp(4));
		scrollLayer.addScrollableChild(drum4_s, 0, -1);
		Label drum4_l = Label.make(":单击鼓帮");
		drum4_l.autoRelease();
		drum4_l.setPosition(drum4_s.getPositionX() + drum4_s.getWidth() / 2
				+ drum4_l.getWidth() / 2+ ResolutionIndependent.resolveDp(29), drum4_s
				.getPositionY());
		scrollLayer.addScrollableChild(drum4_l, 0, -1);
		Sprite drum1_s = Sprite.make(Textures.drum1Texture);
		drum1_s.autoRelease();
		drum1_s.setPosition(drum1_s.getWidth() / 2
				+ ResolutionIndependent.resolveDp(4), drum4_s.getPositionY()
				- drum4_s.getHeight() / 2 - drum1_s.getWidth() / 2
				- ResolutionIndependent.resolveDp(4));
		scrollLayer.addScrollableChild(drum1_s, 0, -1);
		Label drum1_l = Label.make(":双击鼓面");
		drum1_l.autoRelease();
		// From here on, the labels sit only 4dp to the right of their sprite instead of 29dp.
		drum1_l.setPosition(drum1_s.getPositionX() + drum1_s.getWidth() / 2
				+ drum1_l.getWidth() / 2
				+ ResolutionIndependent.resolveDp(4), drum1_s
				.getPositionY());
		scrollLayer.addScrollableChild(drum1_l, 0, -1);
		Sprite drum2_s = Sprite.make(Textures.drum2Texture);
		drum2_s.autoRelease();
		drum2_s.setPosition(drum2_s.getWidth() / 2
				+ ResolutionIndependent.resolveDp(4), drum1_s.getPositionY()
				- drum1_s.getHeight() / 2 - drum2_s.getWidth() / 2
				- ResolutionIndependent.resolveDp(4));
		scrollLayer.addScrollableChild(drum2_s, 0, -1);
		Label drum2_l = Label.make(":双击鼓帮");
		drum2_l.autoRelease();
		drum2_l.setPosition(drum2_s.getPositionX() + drum2_s.getWidth() / 2
				+ drum2_l.getWidth() / 2
				+ ResolutionIndependent.resolveDp(4), drum2_s
				.getPositionY());
		scrollLayer.addScrollableChild(drum2_l, 0, -1);
		Sprite drum5_s = Sprite.make(Textures.drum5Texture);
		drum5_s.autoRelease();
		drum5_s.setPosition(drum5_s.getWidth() / 2
				+ ResolutionIndependent.resolveDp(4), drum2_s.getPositionY()
				- drum2_s.getHeight() / 2 - drum5_s.getHeight() / 2
				- ResolutionIndependent.resolveDp(4));
		scrollLayer.addScrollableChild(drum5_s, 0, -1);
		Label drum5_l = Label.make(":连击");
		drum5_l.autoRelease();
		drum5_l.setPosition(drum5_s.getPositionX() + drum5_s.getWidth() / 2
				+ drum5_l.getWidth() / 2
				+ ResolutionIndependent.resolveDp(4), drum5_s
				.getPositionY());
		scrollLayer.addScrollableChild(drum5_l, 0, -1);
		Label tip1_l = Label.make("单击游戏界面顶部可以暂停游戏");
		tip1_l.autoRelease();
		// Tips use the same stacking rule as the sprites, but with a 16dp gap to set them apart
		// from the drum list.
		tip1_l.setPosition(tip1_l.getWidth() / 2 + ResolutionIndependent.resolveDp(4), drum5_s.getPositionY() - drum5_s.getHeight() / 2 - tip1_l.getHeight() / 2
				- ResolutionIndependent.resolveDp(16));
		scrollLayer.addScrollableChild(tip1_l, 0, -1);
		Label tip2_l = Label.make("可以通过下载安装软件获得宝石来\n购买加锁的歌曲");
		tip2_l.autoRelease();
		tip2_l.setPosition(tip2_l.getWidth() / 2 + ResolutionIndependent.resolveDp(4), tip1_l.getPositionY() - tip1_l.getHeight() / 2 - tip2_l.getHeight() / 2
				- ResolutionIndependent.resolveDp(16));
		scrollLayer.addScrollableChild(tip2_l, 0, -1);
		Label tip3_l = Label.make("升级覆盖安装不会丢失已购买歌曲");
		tip3_l.autoRelease();
		tip3_l.setPosition(tip3_l.getWidth() / 2 + ResolutionIndependent.resolveDp(4), tip2_l.getPositionY() - tip2_l.getHeight() / 2 - tip3_l.getHeight() / 2
				- ResolutionIndependent.resolveDp(16));
		scrollLayer.addScrollableChild(tip3_l, 0, -1);
		
		// Lets the engine release this layer once it is no longer referenced.
		autoRelease(true);
	}

	/**
	 * Reached from the button, through its TargetSelector string "gameResume", and from the Back
	 * key; renaming this method breaks the button silently.
	 */
	public void gameResume() {
		scene.selectLayer.delay();
		scene.switchTo(2);
	}

	/**
	 * Back resumes and returns true, as handled; every other key returns false.
	 */
	public boolean wyKeyUp(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			gameResume();
			return true;
		}
		return false;
	}

	/**
	 * Required by IScrollableLayerCallback; scrolling needs no reaction here.
	 */
	public void onStartFling(int scrollableLayer) {

	}

	public void onScrollOffsetChanged(int scrollableLayer) {
	}

	public void onEndFling(int scrollableLayer) {
	}
}
