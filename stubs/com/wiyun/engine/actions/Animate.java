/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: actions run on game time like the engine's. */
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

/** Shows an Animation's frames on its sprite; the sprite keeps the last frame. */
public class Animate extends IntervalAction {
	private final Animation animation;

	protected Animate(Animation animation) {
		super(animation.getDuration());
		this.animation = animation;
	}

	public static Animate make(Animation animation) { return new Animate(animation); }

	/** The flag is ignored: the sprite keeps the last frame either way. */
	public static Animate make(Animation animation, boolean flag) { return new Animate(animation); }

	@Override
	protected void update(float t) {
		if (!(getTarget() instanceof Sprite))
			return;
		Sprite sprite = (Sprite) getTarget();
		Object frame = animation.getFrameAt(t >= 1 ? duration : t * duration);
		if (frame instanceof Texture2D)
			sprite.setTexture((Texture2D) frame);
		else if (frame instanceof WYRect)
			sprite.setTextureRect((WYRect) frame);
	}
}
