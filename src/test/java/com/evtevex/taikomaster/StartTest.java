/*
 * Checks the start: the title scene and the byte-inverting resource decoder are in place on
 * launch, a touch is ignored until loading ends, and loading brings the textures, the preloaded
 * effects and the menu music. A touch then pushes the MainScene with one select page per song
 * whose files are present. Back on the title finishes the activity.
 */
package com.evtevex.taikomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evtevex.taikomaster.data.ByteInvertingDecoder;
import com.evtevex.taikomaster.data.GameConfig;
import com.evtevex.taikomaster.data.Textures;
import com.evtevex.taikomaster.layer.GameMultiplexLayer;
import com.evtevex.taikomaster.scene.MainScene;
import com.evtevex.taikomaster.scene.MenuScene;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.sound.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void titleLoadsThenATouchOpensSelectWithAPagePerSongPresent() throws Exception {
		Game game = Game.start(1, 3);
		assertTrue(Director.getInstance().getRunningScene() instanceof MenuScene);
		assertTrue(Director.getInstance().getResourceDecoder() instanceof ByteInvertingDecoder);

		game.touch(Game.TOP);
		// 1 ms is far short of loading, so the touch finds GameConfig.loaded still false.
		game.idle(0.001);
		assertFalse("a touch before loading ends does nothing", GameConfig.loaded);
		assertTrue(Director.getInstance().getRunningScene() instanceof MenuScene);

		game.idle(2.1);
		assertTrue(GameConfig.loaded);
		assertNotNull(Textures.song12Texture);
		assertTrue(AudioManager.isEffectPreloaded(R.raw.score));
		assertEquals(R.raw.menu, AudioManager.getBackgroundMusic());
		assertTrue(AudioManager.isBackgroundPlaying());

		game.touch(Game.TOP);
		game.idle(0.1);
		assertTrue(Director.getInstance().getRunningScene() instanceof MainScene);
		GameMultiplexLayer layers = game.layers();
		assertEquals(2, layers.getEnabledLayer());
		// Two pages, one each for songs 1 and 3.
		assertEquals(2, layers.selectLayer.pageControl.getPageCount());
		// Song 2 is unlocked in the database, but its files were not written, so its row stays
		// "false" and it gets no page.
		assertEquals("false", GameConfig.songTable[1][5]);
	}

	@Test
	public void backOnTheTitleLeavesTheGame() throws Exception {
		Game game = Game.start(1);
		game.idle(0.1);
		game.back();
		assertTrue(game.activity.isFinishing());
	}
}
