/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: actions run on game time like the engine's. */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Base action. Each one has an int handle (getPointer) that callbacks receive and from() turns back
 * into the action. Node.runAction calls start; the Director calls step until isDone.
 */
public abstract class Action {
	public interface Callback {
		void onStart(int action);

		void onStop(int action);

		void onUpdate(int action, float dt);
	}

	private static final Map<Integer, WeakReference<Action>> handles = new HashMap<>();
	private static int lastHandle, purgeAt = 1024;
	private final int pointer;
	private int tag;
	private Node target;
	private Callback callback;

	protected Action() {
		pointer = ++lastHandle;
		handles.put(pointer, new WeakReference<>(this));
		if (handles.size() >= purgeAt) {
			handles.values().removeIf(r -> r.get() == null);
			purgeAt = Math.max(1024, handles.size() * 2);
		}
	}

	public static Action from(int pointer) {
		WeakReference<Action> ref = handles.get(pointer);
		return ref == null ? null : ref.get();
	}

	public int getPointer() { return pointer; }
	public Action autoRelease() { return this; }
	public void setTag(int tag) { this.tag = tag; }
	public int getTag() { return tag; }
	public Node getTarget() { return target; }
	public void setCallback(Callback callback) { this.callback = callback; }
	public Callback getCallback() { return callback; }
	public void start(Node target) { this.target = target; }

	public abstract void step(float dt);

	public abstract boolean isDone();
}
