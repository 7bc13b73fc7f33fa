/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: actions run on game time like the engine's. */
package com.wiyun.engine.actions;

/** Moves its node linearly from (x1, y1) to (x2, y2). */
public class MoveTo extends IntervalAction {
	private final float x1, y1, x2, y2;

	protected MoveTo(float duration, float x1, float y1, float x2, float y2) {
		super(duration);
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	public static MoveTo make(float duration, float x1, float y1, float x2, float y2) {
		return new MoveTo(duration, x1, y1, x2, y2);
	}

	@Override
	protected void update(float t) {
		getTarget().setPosition(x1 + (x2 - x1) * t, y1 + (y2 - y1) * t);
	}
}
