/*
 * Implements the engine's ResourceDecoder by returning a copy of data with every bit flipped in
 * bytes at indices 0, 3, 6 and so on.
 */
package com.evtevex.taikomaster.data;

import com.wiyun.engine.utils.ResourceDecoder;

public final class ByteInvertingDecoder implements ResourceDecoder {

  @Override
  public byte[] decode(byte[] data) {
    byte[] rawData = new byte[data.length];

    for (int i = 0; i < data.length; ++i) {
      if (i % 3 == 0) {
        rawData[i] = (byte) (~data[i]);
      } else {
        rawData[i] = data[i];
      }
    }

    return rawData;
  }

}
