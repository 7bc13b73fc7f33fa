/*
 * Checks the SONG table the helper seeds at start and the best score kept per song. A fresh start
 * creates songs 1 to 12 with 1, 2 and 5 unlocked. An older version-1 database of ten songs gains
 * 11 and 12 and keeps its scores and unlocks. A play's score replaces the stored best only when it
 * is higher. The result screen's count must finish before back or the confirm corner leaves it, at
 * any hit percentage.
 */
package com.evtevex.taikomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evtevex.taikomaster.data.GameConfig;
import com.evtevex.taikomaster.data.SongRecord;
import com.evtevex.taikomaster.layer.GameMultiplexLayer;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongDatabaseTest {

	private static SongRecord song(int id) {
		// findSong takes the id as a string.
		return TaikoMasterActivity.ActivityHandlers.songDatabase.findSong("" + id);
	}

	@Test
	public void aFirstStartCreatesTwelveSongsWithOneTwoAndFiveUnlocked() throws Exception {
		Game.start(1);
		for (int id = 1; id <= 12; id++) {
			assertEquals("song " + id, id == 1 || id == 2 || id == 5 ? 1 : 0, song(id).getStatus());
			assertEquals(0, song(id).getTop());
		}
	}

	@Test
	public void aStartOnAnOlderDatabaseAddsTheSongsItLacksAndKeepsScoresAndUnlocks() throws Exception {
		// Builds the older database at the path the activity opens, before Game.start, so that the
		// helper meets an existing version-1 file.
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("taikomaster.db"), null);
		db.execSQL("create table SONG(ID Integer primary key,NAME TEXT not null,TOP Integer not null,STATUS Integer not null);");
		for (int id = 1; id <= 10; id++) {
			ContentValues values = new ContentValues();
			values.put("ID", id);
			values.put("NAME", "song " + id);
			values.put("TOP", id * 10);
			// Song 7 is unlocked here as if bought, and each TOP is id * 10 so that a kept score
			// can be told apart.
			values.put("STATUS", id == 1 || id == 2 || id == 5 || id == 7 ? 1 : 0);
			db.insert("SONG", null, values);
		}
		db.setVersion(1);
		db.close();

		Game.start(1);
		assertEquals(0, song(11).getStatus());
		assertEquals(0, song(12).getStatus());
		assertEquals(0, song(12).getTop());
		assertEquals("a bought song stays bought", 1, song(7).getStatus());
		assertEquals(70, song(7).getTop());
		assertEquals(0, song(8).getStatus());
		assertEquals(80, song(8).getTop());
	}

	private static List<String> resultLabels(GameMultiplexLayer layers) {
		List<String> texts = new ArrayList<String>();
		// Labels in draw order: score, hit percentage, best before.
		for (Node node : Game.tree(layers.scoreLayer)) {
			if (node instanceof AtlasLabel) {
				texts.add(((AtlasLabel) node).getText());
			}
		}
		return texts;
	}

	@Test
	public void aBetterScoreIsSavedAndShownAsTheBestNextTimeALowerOneIsNot() throws Exception {
		Game game = Game.start(1);
		GameMultiplexLayer layers = game.toSelect();
		game.touch(Game.PAGE);
		assertTrue(game.idleUntil(() -> game.note(201) != null && game.note(201).getPositionX() <= 205, 10));
		// Only the first note is hit: score 10 and 1 of 6 notes, 100 / 6 = 16.67, shown as 16.
		game.touch(Game.CENTRE);
		assertTrue(game.idleUntil(() -> layers.getEnabledLayer() == 3, 15));
		// Ignored while the count runs.
		game.back();
		assertEquals("leaving waits for the count to end", 3, layers.getEnabledLayer());
		assertEquals("the back key stays in the game", false, game.activity.isFinishing());
		// 2.6 s lets the count finish.
		game.idle(2.6);
		assertEquals("score, hit percentage (1 of 6) and the best before", List.of("10", "16", "0"),
				resultLabels(layers));
		assertEquals(10, song(1).getTop());
		game.back();
		assertEquals(2, layers.getEnabledLayer());

		game.idle(1.1);
		game.touch(Game.PAGE);
		assertTrue(game.idleUntil(() -> layers.getEnabledLayer() == 3, 15));
		game.idle(2.6);
		// A second play with no hits shows 0, 0 and the stored best of 10, and the best stays 10
		// because 0 is not higher.
		assertEquals(List.of("0", "0", "10"), resultLabels(layers));
		assertEquals(10, song(1).getTop());
		game.touch(Game.CONFIRM);
		assertEquals(2, layers.getEnabledLayer());
	}

	@Test
	public void theCountEndsAndTheResultCanBeLeftAtAnyPercentage() throws Exception {
		Game game = Game.start(1);
		GameMultiplexLayer layers = game.toSelect();
		for (int percent : new int[] { 47, 94 }) {
			// Sets the result's inputs directly, and initScore with switchTo(3) shows the result
			// without playing.
			GameConfig.songId = 1;
			GameConfig.score = 0;
			GameConfig.hitPercent = percent;
			layers.scoreLayer.initScore();
			layers.switchTo(3);
			game.idle(2.6);
			assertEquals("" + percent, resultLabels(layers).get(1));
			game.back();
			assertEquals(2, layers.getEnabledLayer());
		}
	}
}
