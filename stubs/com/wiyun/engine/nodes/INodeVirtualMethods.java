/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing, but runs the game's nodes, timers, actions and events. */
package com.wiyun.engine.nodes;

public interface INodeVirtualMethods {
	/**
	 * Never called in this stub, which draws nothing; WiEngine calls it when the node draws.
	 */
	void jDraw();

	void jOnEnter();

	void jOnEnterTransitionDidFinish();

	void jOnExit();
}
