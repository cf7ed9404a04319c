// Stand-in for the TDOS diagnose SDK (com.tencent.tddiag.protocol): the logger the app hands to the diagnose SDK.
package com.tencent.tddiag.protocol;

import java.io.File;
import java.util.List;

public interface LoggerAdapter {
    List<File> getLogFiles(long start, long end);

    List<File> getLogFiles(long start, long end, boolean includeAll);

    void printDiagnoseLog(String tag, String msg, Throwable throwable);

    void setColorLevel(int sdkLevel);

    void flushLog();

    String getPubKey();
}
