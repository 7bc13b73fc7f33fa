/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it plays no sound but keeps what would play. */
package com.wiyun.engine.sound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AudioManager {
	private static Object backgroundMusic;
	private static boolean backgroundPaused;
	private static float backgroundVolume = 1f;
	private static final Set<Integer> preloadedEffects = new HashSet<>();
	private static final List<Integer> playedEffects = new ArrayList<>();

	private AudioManager() {}

	/** Called when the engine starts afresh (a new WYGLSurfaceView). */
	public static void reset() {
		backgroundMusic = null;
		backgroundPaused = false;
		backgroundVolume = 1f;
		preloadedEffects.clear();
		playedEffects.clear();
	}

	/**
	 * Format and loops are ignored: the id is only recorded, and a later call replaces any earlier
	 * music.
	 */
	public static void playBackgroundMusic(int resId, int format, int loops) {
		backgroundMusic = resId;
		backgroundPaused = false;
	}

	public static void playBackgroundMusic(String path, boolean isFile, int loops) {
		backgroundMusic = path;
		backgroundPaused = false;
	}

	public static void stopBackgroundMusic() {
		backgroundMusic = null;
		backgroundPaused = false;
	}

	public static void pauseBackgroundMusic() {
		if (backgroundMusic != null)
			backgroundPaused = true;
	}

	public static void resumeBackgroundMusic() { backgroundPaused = false; }
	public static boolean isBackgroundPlaying() { return backgroundMusic != null && !backgroundPaused; }
	public static void setBackgroundVolume(float volume) { backgroundVolume = volume; }
	public static void playEffect(int resId) { playedEffects.add(resId); }
	/**
	 * The format is ignored; only the id is remembered.
	 */
	public static void preloadEffect(int resId, int format) { preloadedEffects.add(resId); }

	/** The Integer resource id or String path last started, or null once stopped. */
	public static Object getBackgroundMusic() { return backgroundMusic; }
	public static boolean isBackgroundPaused() { return backgroundPaused; }
	public static float getBackgroundVolume() { return backgroundVolume; }
	public static boolean isEffectPreloaded(int resId) { return preloadedEffects.contains(resId); }

	/** Every effect played since the engine started, in order. */
	public static List<Integer> getPlayedEffects() {
		return Collections.unmodifiableList(new ArrayList<>(playedEffects));
	}
}
