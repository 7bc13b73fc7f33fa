/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing, but runs the game's nodes, timers, actions and events. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

public class NinePatchSprite extends Sprite {
	protected NinePatchSprite(Texture2D texture) { super(texture); }

	/** The rect is the stretchable patch, not a texture rect. */
	public static NinePatchSprite make(Texture2D texture, WYRect patchRect) {
		// The patch rect is ignored here; WiEngine stretches the texture by it.
		return new NinePatchSprite(texture);
	}
}
