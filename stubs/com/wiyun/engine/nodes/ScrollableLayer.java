/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing, but runs the game's nodes, timers, actions and events. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYColor4B;

/** A layer whose scrollable children sit in a content node; nothing scrolls here. */
public class ScrollableLayer extends Layer {
	public interface IScrollableLayerCallback {
		void onStartFling(int scrollableLayer);

		void onScrollOffsetChanged(int scrollableLayer);

		void onEndFling(int scrollableLayer);
	}

	private final Node content = new Node();

	protected ScrollableLayer(WYColor4B color) { addChild(content); }
	public static ScrollableLayer make(WYColor4B color) { return new ScrollableLayer(color); }

	public void addScrollableChild(Node child, int z, int tag) {
		child.setTag(tag);
		content.addChild(child, z);
	}

	/**
	 * The callback is dropped, so its three methods are never called here, unlike WiEngine, which
	 * reports flings and scrolling through it.
	 */
	public void setCallback(IScrollableLayerCallback callback) {}
	public void setVertical(boolean vertical) {}
	public void setLeftMargin(float margin) {}
	public void setRightMargin(float margin) {}
	public void setTopMargin(float margin) {}
	public void setBottomMargin(float margin) {}
	public void setVerticalThumb(NinePatchSprite thumb) {}
	public void setThumbFadeOutTime(float seconds) {}
}
