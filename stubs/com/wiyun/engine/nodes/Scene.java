/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing, but runs the game's nodes, timers, actions and events. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYSize;

/** Window-sized; its position is its bottom-left corner. */
public class Scene extends Node {
	public Scene() {
		WYSize size = Director.getInstance().getWindowSize();
		setContentSize(size.width, size.height);
		setRelativeAnchorPoint(false);
	}
}
