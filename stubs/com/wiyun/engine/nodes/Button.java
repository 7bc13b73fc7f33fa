/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing, but runs the game's nodes, timers, actions and events. */
package com.wiyun.engine.nodes;

import android.view.MotionEvent;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.utils.TargetSelector;

/** Fires its selector on a touch that goes down and up inside it; sized like the normal node. */
public class Button extends Node {
	private final TargetSelector selector;
	private boolean pressed;

	protected Button(Node normal, TargetSelector selector) {
		this.selector = selector;
		if (normal != null)
			setContentSize(normal.getWidth(), normal.getHeight());
	}

	/**
	 * Only normal is used here, for the size; WiEngine shows selected while the button is pressed.
	 */
	public static Button make(Node normal, Node selected, Node disabled, Node focused, TargetSelector selector) {
		return new Button(normal, selector);
	}

	public static Button make(int normalResId, int selectedResId, int disabledResId, int focusedResId, TargetSelector selector) {
		return make(sprite(normalResId), sprite(selectedResId), sprite(disabledResId), sprite(focusedResId), selector);
	}

	private static Node sprite(int resId) {
		return resId == 0 ? null : Sprite.make(Texture2D.makePNG(resId));
	}

	@Override
	boolean touch(int action, MotionEvent event) {
		boolean inside = hitTest(event.getX(), Director.getInstance().getWindowSize().height - event.getY());
		if (action == MotionEvent.ACTION_DOWN) {
			pressed = inside;
			return inside;
		}
		if (action == MotionEvent.ACTION_UP && pressed) {
			pressed = false;
			if (inside && selector != null)
				selector.invoke();
			return true;
		}
		return action == MotionEvent.ACTION_MOVE && pressed;
	}
}
