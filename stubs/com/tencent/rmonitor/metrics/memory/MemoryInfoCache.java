// Stand-in for the RMonitor SDK (com.tencent.rmonitor.metrics.memory.MemoryInfoCache): reads the process's VmSize (KB).
package com.tencent.rmonitor.metrics.memory;

import java.io.BufferedReader;
import java.io.FileReader;

public class MemoryInfoCache {
    private long getVssFromProc() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmSize:")) {
                    return Long.parseLong(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }
}
