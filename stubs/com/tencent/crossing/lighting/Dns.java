// Stand-in for Crossing (com.tencent.crossing.lighting.Dns): custom host lookup.
package com.tencent.crossing.lighting;

import java.util.List;

public interface Dns {
    List<String> lookup(String host);
}
