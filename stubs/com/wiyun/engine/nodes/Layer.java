/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing, but runs the game's nodes, timers, actions and events. */
package com.wiyun.engine.nodes;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.types.WYSize;

/** Window-sized; its position is its bottom-left corner unless setRelativeAnchorPoint(true). */
public class Layer extends Node {
	private boolean touchEnabled, keyEnabled;

	public Layer() {
		WYSize size = Director.getInstance().getWindowSize();
		setContentSize(size.width, size.height);
		setRelativeAnchorPoint(false);
	}

	public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
	public boolean isTouchEnabled() { return touchEnabled; }
	public void setKeyEnabled(boolean enabled) { keyEnabled = enabled; }
	public boolean isKeyEnabled() { return keyEnabled; }

	@Override
	boolean touch(int action, MotionEvent event) {
		if (!touchEnabled)
			return false;
		switch (action) {
		case MotionEvent.ACTION_DOWN: return wyTouchesBegan(event);
		case MotionEvent.ACTION_POINTER_DOWN: return wyTouchesPointerBegan(event);
		case MotionEvent.ACTION_MOVE: return wyTouchesMoved(event);
		case MotionEvent.ACTION_UP: return wyTouchesEnded(event);
		case MotionEvent.ACTION_POINTER_UP: return wyTouchesPointerEnded(event);
		default: return false;
		}
	}

	public boolean wyTouchesBegan(MotionEvent event) { return false; }
	public boolean wyTouchesPointerBegan(MotionEvent event) { return false; }
	public boolean wyTouchesMoved(MotionEvent event) { return false; }
	public boolean wyTouchesEnded(MotionEvent event) { return false; }
	public boolean wyTouchesPointerEnded(MotionEvent event) { return false; }
	public boolean wyKeyDown(KeyEvent event) { return false; }
	public boolean wyKeyUp(KeyEvent event) { return false; }
}
