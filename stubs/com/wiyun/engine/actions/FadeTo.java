/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: actions run on game time like the engine's. */
package com.wiyun.engine.actions;

/** Changes the node's alpha from one value to another. */
public class FadeTo extends IntervalAction {
	private final int from, to;

	protected FadeTo(float duration, int from, int to) {
		super(duration);
		this.from = from;
		this.to = to;
	}

	public static FadeTo make(float duration, int from, int to) { return new FadeTo(duration, from, to); }

	@Override
	protected void update(float t) { getTarget().setAlpha(Math.round(from + (to - from) * t)); }

	@Override
	public IntervalAction reverse() { return new FadeTo(duration, to, from); }
}
