/*
 * Root scene that registers itself for the engine's Java callbacks: each enter builds a fresh
 * GameMultiplexLayer, and each exit removes all children and drops the reference.
 */
package com.evtevex.taikomaster.scene;

import com.evtevex.taikomaster.layer.GameMultiplexLayer;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Scene;

public final class MainScene extends Scene implements
		INodeVirtualMethods {
	private GameMultiplexLayer gameLayer;

	public MainScene() {
		setJavaVirtualMethods(this);
		autoRelease(true);
	}

	public final void jDraw() {
	}

	public final void jOnEnter() {
		gameLayer = new GameMultiplexLayer();
		gameLayer.autoRelease();
		addChild(gameLayer);
	}

	public final void jOnEnterTransitionDidFinish() {
	}

	public final void jOnExit() {
		removeAllChildren(true);
		gameLayer = null;
	}
}
