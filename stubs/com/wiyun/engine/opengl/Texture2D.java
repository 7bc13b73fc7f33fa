/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: a texture here is only a resource id and the image size. */
package com.wiyun.engine.opengl;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.wiyun.engine.nodes.Director;

public class Texture2D {
	private final int resourceId;
	private int width, height;

	private Texture2D(int resourceId) {
		this.resourceId = resourceId;
		Resources res = Director.getInstance().getContext().getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inScaled = false;
		BitmapFactory.decodeResource(res, resourceId, options);
		width = options.outWidth;
		height = options.outHeight;
	}

	public static Texture2D makePNG(int resId) { return new Texture2D(resId); }
	public static Texture2D makeJPG(int resId) { return new Texture2D(resId); }
	/**
	 * Empty here; WiEngine loads the image into OpenGL at this call.
	 */
	public void loadTexture() {}
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	public int getResourceId() { return resourceId; }
}
