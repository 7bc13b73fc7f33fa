/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing, but runs the game's nodes, timers, actions and events. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYRect;

import java.util.HashMap;
import java.util.Map;

/** Maps characters to rects of an atlas texture. */
public class CharMap {
	final Map<Character, WYRect> rects = new HashMap<>();

	public static CharMap make() { return new CharMap(); }
	public CharMap autoRelease() { return this; }
	public void mapChar(WYRect rect, char c, int leftPadding, int rightPadding) { rects.put(c, rect); }
}
