/*
 * Checks the select screen: one page per present song, ordered by song id, with lock and
 * difficulty-star sprites counted over each page's node tree. It also checks that a page change
 * plays that song's preview about 2 s later, that back returns to the title and stops the music,
 * and that help (layer 1) opens and closes without finishing the activity.
 */
package com.evtevex.taikomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtevex.taikomaster.data.Textures;
import com.evtevex.taikomaster.layer.GameMultiplexLayer;
import com.evtevex.taikomaster.scene.MenuScene;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.PageControl;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.sound.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectTest {

	/** How many of a page's sprites show this texture. */
	private static int count(Node page, Object texture) {
		int n = 0;
		// Counts the page node itself and all nodes below it.
		for (Node node : Game.tree(page)) {
			if (node instanceof Sprite && ((Sprite) node).getTexture() == texture) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void pagesShowLocksAndStarsAndAPageChangePreviewsItsSong() throws Exception {
		Game game = Game.start(1, 3, 6);
		PageControl pages = game.toSelect().selectLayer.pageControl;
		assertEquals(3, pages.getPageCount());
		// Only songs 1, 3 and 6 have files, so the three pages are those songs in id order.
		Node song1 = pages.getChildren().get(0), song3 = pages.getChildren().get(1), song6 = pages.getChildren().get(2);
		assertEquals(0, count(song1, Textures.lockTexture));
		assertEquals(1, count(song3, Textures.lockTexture));
		assertEquals("difficulty 2: one full star", 1, count(song1, Textures.smStarTexture));
		assertEquals(2, count(song1, Textures.smStarSmallTexture));
		assertEquals("difficulty 1: two full stars", 2, count(song3, Textures.smStarTexture));
		assertEquals(2, count(song6, Textures.smStarSmallTexture));

		// The preview starts about 2 s after a page settles.
		game.idle(2.1);
		assertTrue(((String) AudioManager.getBackgroundMusic()).endsWith("aw_tg_0001.ogg"));
		// A 200 px drag to the left turns to the next page.
		game.swipe(Game.PAGE, -200);
		assertEquals(1, pages.getCurrentPage());
		game.idle(2.1);
		assertTrue(((String) AudioManager.getBackgroundMusic()).endsWith("aw_tg_0003.ogg"));
		assertTrue(AudioManager.isBackgroundPlaying());

		game.back();
		assertTrue(Director.getInstance().getRunningScene() instanceof MenuScene);
		assertTrue(!AudioManager.isBackgroundPlaying());
	}

	@Test
	public void helpOpensFromItsButtonAndItsBackButtonOrTheBackKeyReturns() throws Exception {
		Game game = Game.start(1);
		GameMultiplexLayer layers = game.toSelect();
		// The help button is in the top-right corner; the help layer's back button is nearby.
		float[] helpButton = { 752, 40 }, helpBack = { 680, 60 };
		game.touch(helpButton);
		assertEquals(1, layers.getEnabledLayer());
		game.touch(helpBack);
		assertEquals(2, layers.getEnabledLayer());
		game.touch(helpButton);
		// Back on help returns to select, as its back button does, instead of leaving the game.
		game.back();
		assertEquals(2, layers.getEnabledLayer());
		assertEquals("the game goes on", false, game.activity.isFinishing());
	}
}
