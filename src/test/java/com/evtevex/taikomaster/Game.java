/*
 * Plays the game under Robolectric by driving the real activity. start writes the song files
 * before it builds the activity, because onCreate marks only the songs whose files already exist.
 * putSongs resets the static game state, which outlives a single test in the same JVM. Touches are
 * built as MotionEvents and dispatched to the engine's view. Time passes only when idle or
 * idleUntil advances the main looper's clock.
 */
package com.evtevex.taikomaster;

import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evtevex.taikomaster.data.GameConfig;
import com.evtevex.taikomaster.layer.GameMultiplexLayer;
import com.nd.dianjin.webservice.BusinessProcess;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Plays the game under Robolectric for the tests and the start: sample songs in external storage,
 * touches and keys on the engine's view, and the clock.
 */
public final class Game {
	/**
	 * A sample chart at 120 bpm (a beat is 0.5 s): a centre note, a rim note, two big centre notes,
	 * a big rim note and a drumroll, one a beat apart from the song's start; the song lasts 9 s.
	 */
	public static final String CHART = "9000\n120\n1.1.0-4-1\n1.3.0-4-2\n2.1.0-4-3\n2.3.0-4-3\n3.1.0-4-4\n3.3.0-4-5\n";

	/** Where touches land, in the view's coordinates on the 800x480 screen. */
	public static final float[] CENTRE = { 400, 420 }, RIM = { 100, 450 }, TOP = { 400, 40 },
			PAGE = { 400, 190 }, CONFIRM = { 700, 450 }, PAUSE_BACK = { 260, 315 },
			PAUSE_RESTART = { 400, 315 }, PAUSE_CONTINUE = { 540, 315 };

	public final ActivityController<TaikoMasterActivity> controller;
	public final TaikoMasterActivity activity;
	public final View view;

	private Game(ActivityController<TaikoMasterActivity> controller) {
		this.controller = controller;
		activity = controller.get();
		// The first child of the content frame is the GL view that onCreate passed to
		// setContentView.
		view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Puts the files of the given songs in external storage and starts the game. */
	public static Game start(int... songIds) throws Exception {
		// Runs before buildActivity, so that onCreate's existence check finds the files.
		putSongs(songIds);
		return new Game(Robolectric.buildActivity(TaikoMasterActivity.class).setup());
	}

	/** Clears what an earlier game in this JVM left in the static state, then writes the songs. */
	public static void putSongs(int... songIds) throws Exception {
		GameConfig.loaded = false;
		// Reset by hand because static fields keep the values an earlier test left in the same
		// JVM.
		GameConfig.selectedPage = 0;
		for (String[] row : GameConfig.songTable) {
			// Written back to "false" because onCreate only ever sets column 5 to "true".
			row[5] = "false";
			row[9] = "-1";
		}
		// Every game starts with no gems; a test gives gems after start returns.
		BusinessProcess.setBalance(0);
		File dir = new File(Environment.getExternalStorageDirectory(), GameConfig.resourceDir);
		dir.mkdirs();
		for (int id : songIds) {
			// Id 3 gives aw_tg_0003, written as aw_tg_0003.awd (the chart) and aw_tg_0003.ogg (the
			// audio).
			String name = String.format("aw_tg_%04d", id);
			OutputStream chart = new FileOutputStream(new File(dir, name + ".awd"));
			chart.write(CHART.getBytes("UTF-8"));
			chart.close();
			// getResourceAsStream returns null when sample.ogg is missing from the test resources,
			// and the read below then throws NullPointerException.
			InputStream audio = Game.class.getResourceAsStream("/sample.ogg");
			OutputStream out = new FileOutputStream(new File(dir, name + ".ogg"));
			byte[] buffer = new byte[4096];
			// Copies until read returns -1 at the end of the stream.
			for (int n = audio.read(buffer); n > 0; n = audio.read(buffer)) {
				out.write(buffer, 0, n);
			}
			out.close();
			audio.close();
		}
	}

	public void idle(double seconds) {
		// Rounds to whole milliseconds, e.g. 0.0016 s becomes 2 ms. Advancing the clock runs every
		// main-looper task that falls due, including delayed posts.
		ShadowLooper.idleMainLooper(Math.round(seconds * 1000), TimeUnit.MILLISECONDS);
	}

	/** Advances the clock a frame at a time until the condition holds, at most maxSeconds. */
	public boolean idleUntil(BooleanSupplier condition, double maxSeconds) {
		// Checks the condition before each 16 ms step and once more after the loop, so maxSeconds
		// 10 allows about 625 steps. The result is false only if the condition never held.
		for (double t = 0; t < maxSeconds; t += 0.016) {
			if (condition.getAsBoolean()) {
				return true;
			}
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
		}
		return condition.getAsBoolean();
	}

	/** Loading done, the title touched: the select screen shows. */
	public GameMultiplexLayer toSelect() {
		// The waits let the title touch's message 3 push the MainScene before the layers are read.
		idle(0.1);
		touch(TOP);
		idle(0.1);
		return layers();
	}

	public GameMultiplexLayer layers() {
		// Casts the running scene's first child, so on the title scene this throws
		// ClassCastException.
		return (GameMultiplexLayer) Director.getInstance().getRunningScene().getChildren().get(0);
	}

	public void touch(float[] at) {
		send(MotionEvent.ACTION_DOWN, at, null);
		send(MotionEvent.ACTION_UP, at, null);
	}

	/** A first finger down and held. */
	public void press(float[] at) {
		send(MotionEvent.ACTION_DOWN, at, null);
	}

	/** A second finger down while the first (at first) is held, then both lifted. */
	public void secondFinger(float[] first, float[] second) {
		// Pointer index 1 goes in the index bits: ACTION_POINTER_DOWN (5) | 1 << 8 gives 0x105. No
		// ACTION_DOWN is sent here, so press must come first.
		send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), first, second);
		send(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), first, second);
		send(MotionEvent.ACTION_UP, first, null);
	}

	public void swipe(float[] from, float dx) {
		send(MotionEvent.ACTION_DOWN, from, null);
		float[] to = { from[0] + dx, from[1] };
		send(MotionEvent.ACTION_MOVE, to, null);
		send(MotionEvent.ACTION_UP, to, null);
	}

	private void send(int action, float[] first, float[] second) {
		// With two pointers the ids are 0 and 1, which match the pointer index that secondFinger
		// puts in the action.
		int count = second == null ? 1 : 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = (i == 0 ? first : second)[0];
			coords[i].y = (i == 0 ? first : second)[1];
		}
		long now = SystemClock.uptimeMillis();
		// The down and event times are both now. The trailing arguments are meta and button state
		// 0, x and y precision 1, and device, edge flags, source and flags 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		// Recycled after dispatch because dispatchTouchEvent handles the event synchronously.
		event.recycle();
	}

	public void back() {
		// A full press, down then up, dispatched to the activity rather than to the view.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The node and all below it, in draw order. */
	public static List<Node> tree(Node root) {
		// Pre-order: each node comes before its children, and children come in getChildren order.
		List<Node> nodes = new ArrayList<Node>();
		nodes.add(root);
		for (Node child : root.getChildren()) {
			nodes.addAll(tree(child));
		}
		return nodes;
	}

	/** The first child of the game layer with this tag (201 to 205 are notes), or null. */
	public Node note(int tag) {
		// Looks only at direct children of gameLayer. Several notes can share a tag, and the first
		// child wins.
		for (Node child : layers().gameLayer.getChildren()) {
			if (child.getTag() == tag) {
				return child;
			}
		}
		return null;
	}
}
