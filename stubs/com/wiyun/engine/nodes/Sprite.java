/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing, but runs the game's nodes, timers, actions and events. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

/** A node showing a texture (or a rect of it); its size comes from the texture or the rect. */
public class Sprite extends Node {
	private Texture2D texture;
	private WYRect clipRect;

	protected Sprite(Texture2D texture) { setTexture(texture); }
	public static Sprite make(Texture2D texture) { return new Sprite(texture); }

	public static Sprite make(Texture2D texture, WYRect rect) {
		Sprite sprite = new Sprite(texture);
		sprite.setTextureRect(rect);
		return sprite;
	}

	public void setTexture(Texture2D texture) {
		this.texture = texture;
		if (texture != null)
			setContentSize(texture.getWidth(), texture.getHeight());
	}

	public Texture2D getTexture() { return texture; }
	public void setTextureRect(WYRect rect) { setContentSize(rect.width, rect.height); }
	public void setClipRect(WYRect rect, boolean pixels) { clipRect = rect; }
	public WYRect getClipRect() { return clipRect; }
	public void setAutoFit(boolean autoFit) {}
	/**
	 * Ignored here; in WiEngine this switches alpha blending for the sprite on or off.
	 */
	public void setBlend(boolean blend) {}
}
