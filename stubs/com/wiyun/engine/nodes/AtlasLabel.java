/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing, but runs the game's nodes, timers, actions and events. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

/** Text drawn from an atlas: width = sum of the mapped chars' widths, height = the tallest. */
public class AtlasLabel extends Node {
	private final CharMap charMap;
	private String text;

	protected AtlasLabel(String text, Texture2D texture, CharMap charMap) {
		this.charMap = charMap;
		setText(text);
	}

	public static AtlasLabel make(String text, Texture2D texture, CharMap charMap) {
		return new AtlasLabel(text, texture, charMap);
	}

	public String getText() { return text; }

	public void setText(String text) {
		this.text = text;
		float width = 0, height = 0;
		for (int i = 0; i < text.length(); i++) {
			WYRect r = charMap.rects.get(text.charAt(i));
			if (r != null) {
				width += r.width;
				height = Math.max(height, r.height);
			}
		}
		setContentSize(width, height);
	}
}
