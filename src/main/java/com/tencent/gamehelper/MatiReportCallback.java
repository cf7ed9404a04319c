/*
 * Receives the reports of the debug analysis (MatiDebugAnalysis).
 */
package com.tencent.gamehelper;

import com.tencent.mati.debug.MatiDebugAnalysis;

public class MatiReportCallback implements MatiDebugAnalysis.ReportCallback {
}
