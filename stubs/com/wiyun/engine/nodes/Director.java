/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing, but runs the game's nodes, timers, actions and events. */
package com.wiyun.engine.nodes;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.ResourceDecoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene stack and frame loop. Frames run on the main looper every 16 ms from the view's first
 * layout; each one runs the runOnGLThread queue, then (unless paused) advances the running
 * scene's timers and actions by the time since the previous frame.
 */
public final class Director {
	private static final Director instance = new Director();
	private final ArrayList<Scene> scenes = new ArrayList<>();
	private final ArrayList<Runnable> glQueue = new ArrayList<>();
	private Context context;
	private ResourceDecoder resourceDecoder;
	private boolean paused, looping;
	private int generation;
	private long lastFrame;

	private Director() {}
	public static Director getInstance() { return instance; }

	/** Starts the engine afresh for a new view: empty stack, no decoder, silent audio, no frame loop yet. */
	public void reset(Context context) {
		this.context = context;
		scenes.clear();
		glQueue.clear();
		paused = false;
		resourceDecoder = null;
		AudioManager.reset();
		generation++;
		looping = false;
	}

	/** Starts the frame loop once the view has its size (as a GL surface would); old loops stop. */
	public void startFrameLoop() {
		if (looping)
			return;
		looping = true;
		final int loop = generation;
		final Handler handler = new Handler(Looper.getMainLooper());
		lastFrame = SystemClock.uptimeMillis();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (loop != generation)
					return;
				handler.postDelayed(this, 16);
				long now = SystemClock.uptimeMillis();
				float dt = (now - lastFrame) / 1000f;
				lastFrame = now;
				frame(dt);
			}
		}, 16);
	}

	private void frame(float dt) {
		List<Runnable> queued = new ArrayList<>(glQueue);
		glQueue.clear();
		for (Runnable r : queued)
			r.run();
		Scene scene = getRunningScene();
		if (paused || scene == null)
			return;
		List<Node> nodes = new ArrayList<>();
		collectTimed(scene, nodes);
		List<Node.Timer[]> timers = new ArrayList<>();
		List<Action[]> actions = new ArrayList<>();
		for (Node n : nodes) {
			timers.add(n.timers.toArray(new Node.Timer[0]));
			actions.add(n.actions.toArray(new Action[0]));
		}
		for (int i = 0; i < nodes.size(); i++)
			nodes.get(i).tick(dt, timers.get(i), actions.get(i));
	}

	private static void collectTimed(Node node, List<Node> out) {
		out.add(node);
		for (Node child : node.shownChildren())
			collectTimed(child, out);
	}

	/** Visible nodes of the shown path, children (top-most first) before their parent. */
	private static void collectEventTargets(Node node, List<Node> out) {
		if (!node.isVisible())
			return;
		List<Node> children = node.shownChildren();
		for (int i = children.size() - 1; i >= 0; i--)
			collectEventTargets(children.get(i), out);
		out.add(node);
	}

	private List<Node> eventTargets() {
		List<Node> out = new ArrayList<>();
		if (getRunningScene() != null)
			collectEventTargets(getRunningScene(), out);
		return out;
	}

	/** Offers a touch to the shown nodes, top-most first, until one consumes it. */
	public boolean dispatchTouch(MotionEvent event) {
		int action = event.getActionMasked();
		for (Node n : eventTargets())
			if (n.touch(action, event))
				return true;
		return false;
	}

	/** Hands a key to the shown key-enabled layers until one takes it; false if none does, so the key goes on. */
	public boolean dispatchKey(KeyEvent event, boolean down) {
		List<Layer> layers = new ArrayList<>();
		for (Node n : eventTargets())
			if (n instanceof Layer && ((Layer) n).isKeyEnabled())
				layers.add((Layer) n);
		for (Layer layer : layers)
			if (down ? layer.wyKeyDown(event) : layer.wyKeyUp(event))
				return true;
		return false;
	}

	public Context getContext() { return context; }

	public DisplayMetrics getDisplayMetrics() {
		return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
	}

	public WYSize getWindowSize() {
		DisplayMetrics metrics = getDisplayMetrics();
		return WYSize.make(metrics.widthPixels, metrics.heightPixels);
	}

	public Scene getRunningScene() { return scenes.isEmpty() ? null : scenes.get(scenes.size() - 1); }

	public void runWithScene(Scene scene) {
		if (getRunningScene() != null) {
			replaceScene(scene);
			return;
		}
		scenes.add(scene);
		scene.onEnter();
	}

	public void pushScene(Scene scene) {
		Scene old = getRunningScene();
		scenes.add(scene);
		if (old != null)
			old.onExit();
		scene.onEnter();
	}

	public void popScene() {
		Scene old = getRunningScene();
		if (old == null)
			return;
		scenes.remove(scenes.size() - 1);
		old.onExit();
		if (getRunningScene() != null)
			getRunningScene().onEnter();
	}

	public void replaceScene(Scene scene) {
		Scene old = getRunningScene();
		if (old != null)
			scenes.remove(scenes.size() - 1);
		scenes.add(scene);
		if (old != null)
			old.onExit();
		scene.onEnter();
	}

	public void pauseUI() { paused = true; }
	public void resumeUI() { paused = false; }
	public boolean isPaused() { return paused; }

	/** Queues work for the engine thread (the main looper here); it runs at the next frame. */
	public void runOnGLThread(Runnable runnable) { glQueue.add(runnable); }
	public void setResourceDecoder(ResourceDecoder decoder) { resourceDecoder = decoder; }
	public ResourceDecoder getResourceDecoder() { return resourceDecoder; }
}
