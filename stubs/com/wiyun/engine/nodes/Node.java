/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing, but runs the game's nodes, timers, actions and events. */
package com.wiyun.engine.nodes;

import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Cocos-style node: position is relative to the parent's bottom-left corner, and the node's box
 * is offset by anchor x size when the anchor is relative (the default except for layers/scenes).
 */
public class Node {
	static final class Timer {
		final TargetSelector selector;
		final float interval;
		final boolean once;
		float elapsed;
		boolean dead;

		Timer(TargetSelector selector, float interval, boolean once) {
			this.selector = selector;
			this.interval = interval;
			this.once = once;
		}
	}

	Node parent;
	final ArrayList<Node> children = new ArrayList<>();
	final ArrayList<Timer> timers = new ArrayList<>();
	final ArrayList<Action> actions = new ArrayList<>();
	private INodeVirtualMethods virtualMethods;
	private float x, y, anchorX = 0.5f, anchorY = 0.5f, width, height;
	private boolean relativeAnchor = true, visible = true, running;
	private int z, tag, alpha = 255;

	public Node autoRelease() { return this; }
	public Node autoRelease(boolean flag) { return this; }
	public void setJavaVirtualMethods(INodeVirtualMethods methods) { virtualMethods = methods; }

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getPositionX() { return x; }
	public float getPositionY() { return y; }

	public void setAnchorPercent(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public void setRelativeAnchorPoint(boolean relative) { relativeAnchor = relative; }

	public void setContentSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() { return width; }
	public float getHeight() { return height; }
	public void setVisible(boolean visible) { this.visible = visible; }
	public boolean isVisible() { return visible; }
	public void setTag(int tag) { this.tag = tag; }
	public int getTag() { return tag; }
	public void setAlpha(int alpha) { this.alpha = alpha; }
	public int getAlpha() { return alpha; }
	public Node getParent() { return parent; }

	/** A copy of the children in draw order (z, then order of adding). */
	public List<Node> getChildren() { return new ArrayList<>(children); }

	public void addChild(Node child) { addChild(child, 0); }

	public void addChild(Node child, int z) {
		child.z = z;
		child.parent = this;
		int i = children.size();
		while (i > 0 && children.get(i - 1).z > z)
			i--;
		children.add(i, child);
		if (running)
			child.onEnter();
	}

	public void removeChild(Node child, boolean cleanup) {
		if (!children.remove(child))
			return;
		child.onExit();
		if (cleanup)
			child.cleanup();
		child.parent = null;
	}

	public void removeAllChildren(boolean cleanup) {
		for (Node child : getChildren())
			removeChild(child, cleanup);
	}

	/** Tests the node's box in engine coordinates (y up). */
	public boolean hitTest(float px, float py) {
		float left = worldLeft(), bottom = worldBottom();
		return px >= left && px <= left + width && py >= bottom && py <= bottom + height;
	}

	float worldLeft() {
		return (parent == null ? 0 : parent.worldLeft()) + x - (relativeAnchor ? anchorX * width : 0);
	}

	float worldBottom() {
		return (parent == null ? 0 : parent.worldBottom()) + y - (relativeAnchor ? anchorY * height : 0);
	}

	public void schedule(TargetSelector selector, float interval) {
		timers.add(new Timer(selector, interval, false));
	}

	public void scheduleOnce(TargetSelector selector, float delay) {
		timers.add(new Timer(selector, delay, true));
	}

	public void unschedule(TargetSelector selector) {
		for (Timer t : new ArrayList<>(timers)) {
			if (t.selector == selector) {
				t.dead = true;
				timers.remove(t);
			}
		}
	}

	public void unscheduleAllTimers() {
		for (Timer t : timers)
			t.dead = true;
		timers.clear();
	}

	public void runAction(Action action) {
		action.start(this);
		actions.add(action);
		if (action.getCallback() != null)
			action.getCallback().onStart(action.getPointer());
	}

	void onEnter() {
		if (running)
			return;
		running = true;
		if (virtualMethods != null) {
			virtualMethods.jOnEnter();
			// Called right after jOnEnter here, as no transitions play; WiEngine calls it once the
			// entering transition ends.
			virtualMethods.jOnEnterTransitionDidFinish();
		}
		for (Node child : getChildren())
			child.onEnter();
	}

	void onExit() {
		if (!running)
			return;
		running = false;
		for (Node child : getChildren())
			child.onExit();
		if (virtualMethods != null)
			virtualMethods.jOnExit();
	}

	/** Stops timers and actions of the subtree without calling their callbacks. */
	void cleanup() {
		unscheduleAllTimers();
		actions.clear();
		for (Node child : children)
			child.cleanup();
	}

	/** The children that get time and events: all of them, except in a MultiplexLayer. */
	List<Node> shownChildren() { return children; }
	boolean shows(Node child) { return true; }

	/** Whether this node is on the running scene's shown path (visible or not). */
	boolean isShown() {
		Node n = this;
		for (; n.parent != null; n = n.parent)
			if (!n.parent.shows(n))
				return false;
		return n == Director.getInstance().getRunningScene();
	}

	/** Handles a touch (action from MotionEvent.getActionMasked()); true consumes it. */
	boolean touch(int action, MotionEvent event) { return false; }

	/** Advances the timers and actions that were there when the frame began. */
	void tick(float dt, Timer[] frameTimers, Action[] frameActions) {
		for (Timer t : frameTimers) {
			if (t.dead || !isShown() || Director.getInstance().isPaused())
				continue;
			t.elapsed += dt;
			if (t.elapsed < t.interval)
				continue;
			if (t.once) {
				t.dead = true;
				timers.remove(t);
			} else {
				t.elapsed = t.interval > 0 ? t.elapsed % t.interval : 0;
			}
			t.selector.invoke();
		}
		for (Action a : frameActions) {
			if (!actions.contains(a) || !isShown() || Director.getInstance().isPaused())
				continue;
			a.step(dt);
			Action.Callback callback = a.getCallback();
			if (callback != null)
				callback.onUpdate(a.getPointer(), dt);
			if (a.isDone() && actions.remove(a) && callback != null)
				callback.onStop(a.getPointer());
		}
	}
}
