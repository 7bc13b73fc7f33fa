/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing, but runs the game's nodes, timers, actions and events. */
package com.wiyun.engine.nodes;

import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Window-sized pager: page i is centred at (width/2 + (i - current) x (pageWidth + spacing),
 * height/2). A horizontal swipe of more than 30 px turns one page; a tap on the shown page clicks it.
 */
public class PageControl extends Layer {
	public interface IPageControlCallback {
		void onPageChanged(int pageControl, int index);

		void onPageClicked(int pageControl, int index);
	}

	private final ArrayList<Node> pages = new ArrayList<>();
	private IPageControlCallback callback;
	private float spacing, downX;
	private int current;
	private boolean tracking;

	public static PageControl make() { return new PageControl(); }

	public void setPageSpacing(float spacing) {
		this.spacing = spacing;
		layout();
	}

	public void setCallback(IPageControlCallback callback) { this.callback = callback; }

	public void addPage(Node page) {
		pages.add(page);
		addChild(page);
		layout();
	}

	public int getPageCount() { return pages.size(); }
	public int getCurrentPage() { return current; }

	public void setInitialPage(int index) {
		current = clamp(index);
		layout();
	}

	public void gotoPage(int index) {
		index = clamp(index);
		if (index == current)
			return;
		current = index;
		layout();
		if (callback != null)
			callback.onPageChanged(0, index);
	}

	private int clamp(int index) { return Math.max(0, Math.min(index, pages.size() - 1)); }

	private void layout() {
		for (int i = 0; i < pages.size(); i++) {
			Node page = pages.get(i);
			page.setPosition(getWidth() / 2 + (i - current) * (page.getWidth() + spacing), getHeight() / 2);
		}
	}

	@Override
	boolean touch(int action, MotionEvent event) {
		float x = event.getX(), y = Director.getInstance().getWindowSize().height - event.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			tracking = hitTest(x, y);
			downX = x;
			return tracking;
		}
		if (action == MotionEvent.ACTION_MOVE)
			return tracking;
		if (action != MotionEvent.ACTION_UP || !tracking)
			return false;
		tracking = false;
		if (Math.abs(x - downX) > 30) {
			gotoPage(current + (x < downX ? 1 : -1));
			return true;
		}
		if (!pages.isEmpty() && pages.get(current).hitTest(x, y)) {
			if (callback != null)
				callback.onPageClicked(0, current);
			return true;
		}
		// A tap beside the pages is left to the nodes below (e.g. a confirm area under the pager).
		return false;
	}
}
