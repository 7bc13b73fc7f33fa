/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing, but runs the game's nodes, timers, actions and events. */
package com.wiyun.engine.nodes;

import java.util.ArrayList;
import java.util.List;

/** Holds several layers; only the shown one gets time and events. */
public class MultiplexLayer extends Layer {
	private final ArrayList<Layer> layers = new ArrayList<>();
	private int enabledLayer;

	public void addLayer(Layer layer) {
		layers.add(layer);
		addChild(layer);
	}

	public void switchTo(int index) { enabledLayer = index; }
	public int getEnabledLayer() { return enabledLayer; }

	@Override
	boolean shows(Node child) {
		return !layers.contains(child) || layers.indexOf(child) == enabledLayer;
	}

	@Override
	List<Node> shownChildren() {
		List<Node> shown = new ArrayList<>();
		for (Node child : children)
			if (shows(child))
				shown.add(child);
		return shown;
	}
}
