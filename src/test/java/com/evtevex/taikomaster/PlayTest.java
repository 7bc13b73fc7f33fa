/*
 * Plays song 1, built from Game.CHART, through to its result. play starts the game and opens the
 * song from the select screen. waitForNote steps the clock until a note has scrolled left to a
 * given x. sprite finds the judgement and soul-gauge sprites by texture, and lastEffect reads the
 * last effect the audio recorder saw. The scores asserted follow from which of the chart's six
 * notes were hit.
 */
package com.evtevex.taikomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtevex.taikomaster.data.GameConfig;
import com.evtevex.taikomaster.data.Textures;
import com.evtevex.taikomaster.layer.GameMultiplexLayer;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.sound.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	private Game game;

	/** Starts song 1 from its page on the select screen. */
	private GameMultiplexLayer play() throws Exception {
		game = Game.start(1);
		GameMultiplexLayer layers = game.toSelect();
		game.touch(Game.PAGE);
		assertEquals(0, layers.getEnabledLayer());
		return layers;
	}

	/** Waits until the first note with this tag has scrolled to x, the lane's centre being 200. */
	private void waitForNote(final int tag, final float x) {
		// x falls as a note scrolls toward the lane at 200: 205 is 5 px off and judged full, 235
		// is 35 px off and judged light. The wait gives up after 10 s.
		assertTrue(game.idleUntil(() -> game.note(tag) != null && game.note(tag).getPositionX() <= x, 10));
	}

	private Sprite sprite(GameMultiplexLayer layers, Object texture) {
		for (Node node : layers.gameLayer.getChildren()) {
			if (node instanceof Sprite && ((Sprite) node).getTexture() == texture) {
				return (Sprite) node;
			}
		}
		return null;
	}

	private int lastEffect() {
		List<Integer> effects = AudioManager.getPlayedEffects();
		// Throws if no effect has been played yet.
		return effects.get(effects.size() - 1);
	}

	@Test
	public void notesAreJudgedFullLightOrMissAndTheSongEndsOnTheResult() throws Exception {
		GameMultiplexLayer layers = play();
		game.idle(3);
		game.touch(Game.CENTRE);
		assertNotNull("no note near the lane: a miss", sprite(layers, Textures.badTexture));
		assertEquals("song 1 plays sound set 2", R.raw.r_2_g, lastEffect());

		waitForNote(201, 205);
		assertTrue(AudioManager.isBackgroundPlaying());
		assertTrue(((String) AudioManager.getBackgroundMusic()).endsWith("evtevex/tg/aw_tg_0001.ogg"));
		game.touch(Game.CENTRE);
		assertNull("a full hit takes the note off the lane", game.note(201));

		waitForNote(202, 235);
		game.touch(Game.RIM);
		assertEquals(R.raw.r_2_b, lastEffect());
		assertNull("a light hit takes the note off the lane", game.note(202));

		waitForNote(203, 205);
		game.press(Game.CENTRE);
		// One held finger leaves the big note on the lane; the two-finger hit below scores it.
		assertNotNull("one finger does not score a big note", game.note(203));
		game.secondFinger(Game.CENTRE, Game.CENTRE);
		// The first big note is gone, so note(203) now finds the second one.
		waitForNote(203, 205);
		Node oneFinger = game.note(203);
		game.touch(Game.CENTRE);
		// A single-finger tap on the second big note leaves it on the lane, unscored.
		assertTrue(layers.gameLayer.getChildren().contains(oneFinger));

		waitForNote(204, 205);
		game.press(Game.RIM);
		game.secondFinger(Game.RIM, Game.RIM);
		assertNull(game.note(204));

		Sprite gauge = sprite(layers, Textures.hunBar2Texture);
		float before = gauge.getClipRect().width;
		waitForNote(205, 230);
		// Three hits 0.05 s apart on the drumroll.
		for (int i = 0; i < 3; i++) {
			game.touch(Game.CENTRE);
			game.idle(0.05);
		}
		assertNotNull("a drumroll stays to be hit again", game.note(205));
		assertTrue("every third hit grows the soul gauge", gauge.getClipRect().width > before);

		// Layer 3 is the result screen; at most 6 s are allowed for the song to end.
		assertTrue(game.idleUntil(() -> layers.getEnabledLayer() == 3, 6));
		assertEquals("full 10 + light 5 + two big notes 10 each", 35, GameConfig.score);
		// Hit are the full, light, first big and rim big notes: 4 * 100 / 6 = 66.67, truncated to
		// 66.
		assertEquals("4 of 6 notes hit", 66, GameConfig.hitPercent);
	}

	@Test
	public void aNoteCloseAfterADrumrollIsJudgedOnTheLane() throws Exception {
		game = Game.start(1);
		// 150 bpm: the rim note reaches the lane 1.33 s after the drumroll, once the bar has passed.
		File chart = new File(Environment.getExternalStorageDirectory(), GameConfig.resourceDir + "aw_tg_0001.awd");
		// Overwrites the sample chart after start but before the song is opened, so the play reads
		// this chart.
		Files.write(chart.toPath(), "7000\n150\n1.1.0-4-6\n1.4.1-3-2\n".getBytes("UTF-8"));
		game.toSelect();
		game.touch(Game.PAGE);
		waitForNote(202, 205);
		game.touch(Game.RIM);
		assertNull("the rim note is judged, not the passed drumroll", game.note(202));
	}

	@Test
	public void pauseThenContinueRestartAndBack() throws Exception {
		GameMultiplexLayer layers = play();
		waitForNote(201, 205);
		game.touch(Game.CENTRE);
		game.idle(0.5);
		Node note = game.note(202);
		// A touch at the top during play pauses the song.
		game.touch(Game.TOP);
		assertTrue(AudioManager.isBackgroundPaused());
		float x = note.getPositionX();
		game.idle(1);
		assertEquals("paused: the notes stand still", x, note.getPositionX(), 0.01);
		// Back while paused stays on the game layer.
		game.back();
		assertEquals(0, layers.getEnabledLayer());

		game.touch(Game.PAUSE_CONTINUE);
		assertTrue(AudioManager.isBackgroundPlaying());
		game.idle(0.2);
		assertNotEquals(x, note.getPositionX(), 0.01);

		game.touch(Game.TOP);
		game.touch(Game.PAUSE_RESTART);
		assertFalse(AudioManager.isBackgroundPlaying());
		assertNull("the first run's notes are gone", game.note(202));
		// 2.6 s after the restart the first note is still beyond x 700.
		game.idle(2.6);
		assertTrue("the song starts over", game.note(201).getPositionX() > 700);
		waitForNote(201, 205);
		game.touch(Game.CENTRE);
		waitForNote(202, 235);
		game.touch(Game.RIM);
		// A clip width of 1 is the empty gauge.
		assertEquals("two hits of the new run leave the soul gauge empty", 1,
				sprite(layers, Textures.hunBar2Texture).getClipRect().width, 0.01);
		game.idle(7.6);
		assertEquals("the restarted song lasts its whole length", 0, layers.getEnabledLayer());

		game.touch(Game.TOP);
		game.touch(Game.PAUSE_BACK);
		game.idle(0.1);
		// Leaving through the pause menu builds a new layer set in a fresh scene.
		assertNotEquals(layers, game.layers());
		assertEquals(2, game.layers().getEnabledLayer());
		assertFalse(AudioManager.isBackgroundPlaying());
		// The select screen's preview music starts again within 3 s.
		game.idle(3);
		assertTrue("time runs again on the select screen", AudioManager.isBackgroundPlaying());
	}
}
