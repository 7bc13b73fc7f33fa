/* Stand-in for WiEngine (com.wiyun.engine), which no registry serves: it draws nothing and plays no sound. */
package com.wiyun.engine.utils;

public interface ResourceDecoder {
	byte[] decode(byte[] data);
}
