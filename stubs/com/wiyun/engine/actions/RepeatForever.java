/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: actions run on game time like the engine's. */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Restarts its inner action each time it ends, forever. */
public class RepeatForever extends Action {
	private final IntervalAction inner;

	protected RepeatForever(IntervalAction inner) { this.inner = inner; }
	public static RepeatForever make(IntervalAction inner) { return new RepeatForever(inner); }

	@Override
	public void start(Node target) {
		super.start(target);
		inner.start(target);
	}

	@Override
	public void step(float dt) {
		inner.step(dt);
		while (inner.isDone() && inner.getDuration() > 0) {
			float left = inner.getElapsed() - inner.getDuration();
			inner.start(getTarget());
			inner.step(left);
		}
	}

	@Override
	public boolean isDone() { return false; }
}
