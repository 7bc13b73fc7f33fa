/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing, but runs the game's nodes, timers, actions and events. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

/** A tiled background; fling only sets a flag, nothing scrolls. */
public class TiledSprite extends Sprite {
	private boolean flinging;

	protected TiledSprite(Texture2D texture) { super(texture); }
	public static TiledSprite make(Texture2D texture) { return new TiledSprite(texture); }
	public void setTileDirection(boolean horizontal, boolean vertical) {}
	public void setSpacing(float x, float y) {}
	public void fling(float velocityX, float velocityY) { flinging = true; }
	public boolean isFlinging() { return flinging; }
	public void stopFling() { flinging = false; }
}
