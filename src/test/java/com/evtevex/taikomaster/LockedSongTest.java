/*
 * Tests the unlock of song 3, which costs 200 gems, through the locked-song dialog and
 * BusinessProcess.spend. offer starts a game with only song 3 present, sets the balance and clicks
 * the page; unlock clicks the dialog's positive button and waits briefly. The progress dialog is
 * then still showing, because the request completes only after REQUEST_MILLIS (500 ms). Each test
 * waits a further 0.6 s so that the request has run before checking the balance and the database
 * status.
 */
package com.evtevex.taikomaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.evtevex.taikomaster.layer.GameMultiplexLayer;
import com.nd.dianjin.webservice.BusinessProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LockedSongTest {

	private Game game;

	/** Song 3, locked at 200 gems, is the only page; a click on it offers the unlock. */
	private AlertDialog offer(int gems) throws Exception {
		game = Game.start(3);
		// Set after start, because putSongs resets the balance to 0.
		BusinessProcess.setBalance(gems);
		GameMultiplexLayer layers = game.toSelect();
		// Tag 1 on the page's first child is the lock mark; SelectTest also counts the lock
		// sprite.
		assertEquals("the lock mark", 1, layers.selectLayer.pageControl.getChildren().get(0).getTag());
		game.touch(Game.PAGE);
		game.idle(0.01);
		// Layer 2 is the select screen; a playable song switches to layer 0.
		assertEquals("a locked song does not play", 2, layers.getEnabledLayer());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private ProgressDialog unlock(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// 0.1 s is shorter than the 500 ms request, so the spend has not run yet.
		game.idle(0.1);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue("the offer wall's progress shows during the request", progress instanceof ProgressDialog);
		assertTrue(progress.isShowing());
		return (ProgressDialog) progress;
	}

	private int status() {
		return TaikoMasterActivity.ActivityHandlers.songDatabase.findSong("3").getStatus();
	}

	@Test
	public void withoutGemsTheSongStaysLockedAndThePlayerIsToldThePrice() throws Exception {
		ProgressDialog progress = unlock(offer(0));
		// With the earlier 0.1 s this passes 500 ms, so the request has answered onShortOfGems.
		game.idle(0.6);
		assertFalse(progress.isShowing());
		assertTrue(ShadowAlertDialog.getShownDialogs().size() > 1);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(ShadowAlertDialog.getLatestAlertDialog()))
				.getMessage().toString().contains("200"));
		assertEquals(0, status());
		game.touch(Game.CONFIRM);
		assertEquals("the confirm corner offers the unlock too", 2, game.layers().getEnabledLayer());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void withGemsTheSongUnlocksForItsPriceAndPlays() throws Exception {
		unlock(offer(250));
		game.idle(0.6);
		// 250 - 200 = 50.
		assertEquals(50, BusinessProcess.getBalance());
		assertEquals(1, status());
		// Read again because message 4 replaced the scene, so the layers from offer are stale.
		GameMultiplexLayer layers = game.layers();
		assertEquals("no lock mark", 0, layers.selectLayer.pageControl.getChildren().get(0).getTag());
		game.touch(Game.PAGE);
		assertEquals(0, layers.getEnabledLayer());
	}

	@Test
	public void cancelLeavesTheSongLocked() throws Exception {
		AlertDialog dialog = offer(250);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		game.idle(0.6);
		assertFalse(dialog.isShowing());

		game.touch(Game.PAGE);
		// Cancelling the progress dialog removes the pending request, so neither listener runs and
		// the balance stays 250.
		unlock(ShadowAlertDialog.getLatestAlertDialog()).cancel();
		game.idle(0.6);
		assertEquals(250, BusinessProcess.getBalance());
		assertEquals(0, status());
	}
}
