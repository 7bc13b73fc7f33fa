/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing, but runs the game's nodes, timers, actions and events. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.types.WYColor3B;

/**
 * Text node. Its size is estimated: width = longest line x fontSize x 0.6 per ASCII char (1.0 for
 * others), height = lines x fontSize x 1.2.
 */
public class Label extends Node {
	private final float fontSize;
	private String text;

	protected Label(String text, float fontSize) {
		this.fontSize = fontSize;
		setText(text);
	}

	public static Label make(String text) { return new Label(text, 20); }
	public static Label make(String text, float fontSize) { return new Label(text, fontSize); }
	public String getText() { return text; }

	public void setText(String text) {
		this.text = text;
		String[] lines = text.split("\n", -1);
		float longest = 0;
		for (String line : lines) {
			float units = 0;
			for (int i = 0; i < line.length(); i++)
				units += line.charAt(i) < 128 ? 0.6f : 1f;
			longest = Math.max(longest, units);
		}
		setContentSize(longest * fontSize, lines.length * fontSize * 1.2f);
	}

	/**
	 * Does nothing in this stub, while WiEngine's Label tints its text.
	 */
	public void setColor(WYColor3B color) {}
}
