/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing, but runs the game's nodes, timers, actions and events. */
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;

import java.util.ArrayList;

/** Frames (a Texture2D or a WYRect of the sprite's texture) with durations; frames given to the constructor last 0 s. */
public class Animation {
	private final ArrayList<Object> frames = new ArrayList<>();
	private final ArrayList<Float> durations = new ArrayList<>();

	public Animation(int id, Texture2D... textures) {
		for (Texture2D texture : textures)
			addFrame(0, texture);
	}

	public Animation autoRelease() { return this; }

	public void addFrame(float duration, Texture2D texture) {
		frames.add(texture);
		durations.add(duration);
	}

	public void addFrame(float duration, WYRect rect) {
		frames.add(rect);
		durations.add(duration);
	}

	public float getDuration() {
		float total = 0;
		for (float d : durations)
			total += d;
		return total;
	}

	/** The frame shown at the given time; the last one from the end on. */
	public Object getFrameAt(float time) {
		float end = 0;
		for (int i = 0; i < frames.size(); i++) {
			end += durations.get(i);
			if (time < end)
				return frames.get(i);
		}
		return frames.isEmpty() ? null : frames.get(frames.size() - 1);
	}
}
