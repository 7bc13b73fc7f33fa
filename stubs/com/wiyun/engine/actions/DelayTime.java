/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: actions run on game time like the engine's. */
package com.wiyun.engine.actions;

public class DelayTime extends IntervalAction {
	protected DelayTime(float duration) { super(duration); }
	public static DelayTime make(float duration) { return new DelayTime(duration); }
}
