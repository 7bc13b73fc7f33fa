/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing and plays no sound. */
package com.wiyun.engine.types;

public class WYColor3B {
	public int r, g, b;

	public WYColor3B(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}
}
