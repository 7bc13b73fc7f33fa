/*
 * Scene holding one MenuLayer, created in the constructor and auto-released.
 */
package com.evtevex.taikomaster.scene;

import com.evtevex.taikomaster.layer.MenuLayer;
import com.wiyun.engine.nodes.Scene;

public final class MenuScene extends Scene {
	private MenuLayer menuLayer;

	public MenuScene() {
		menuLayer = new MenuLayer();
		addChild(menuLayer);
		autoRelease(true);
	}
}
