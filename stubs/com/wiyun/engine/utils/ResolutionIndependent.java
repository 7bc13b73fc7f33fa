/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing and plays no sound. */
package com.wiyun.engine.utils;

import com.wiyun.engine.nodes.Director;

public final class ResolutionIndependent {
	private ResolutionIndependent() {}

	public static float resolveDp(float dp) {
		return dp * Director.getInstance().getDisplayMetrics().density;
	}
}
