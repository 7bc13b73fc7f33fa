/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing, but runs the game's nodes, timers, actions and events. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class SpriteEx extends Sprite {
	protected SpriteEx(Texture2D texture) { super(texture); }
	public static SpriteEx make(Texture2D texture) { return new SpriteEx(texture); }
	/**
	 * Ignored here, and no flip state is kept; WiEngine mirrors the sprite horizontally.
	 */
	public void setFlipX(boolean flipX) {}
}
