// Stand-in for Crossing (com.tencent.crossing.CrossingSoLoader): loads the SDK's native library.
package com.tencent.crossing;

public interface CrossingSoLoader {
    boolean loadLibrary();
}
