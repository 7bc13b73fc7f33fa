/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: actions run on game time like the engine's. */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

/** Runs its parts in turn, carrying leftover time into the next part. */
public class Sequence extends IntervalAction {
	private final IntervalAction[] parts;
	private int index;

	protected Sequence(IntervalAction[] parts, float duration) {
		super(duration);
		this.parts = parts;
	}

	public static Sequence make(IntervalAction... parts) {
		float duration = 0;
		for (IntervalAction part : parts)
			duration += part.getDuration();
		return new Sequence(parts, duration);
	}

	@Override
	public void start(Node target) {
		super.start(target);
		index = 0;
		if (parts.length > 0)
			parts[0].start(target);
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		while (index < parts.length) {
			IntervalAction part = parts[index];
			part.step(dt);
			if (!part.isDone())
				return;
			dt = part.getElapsed() - part.getDuration();
			if (++index < parts.length)
				parts[index].start(getTarget());
		}
	}

	@Override
	public boolean isDone() { return index >= parts.length; }
}
