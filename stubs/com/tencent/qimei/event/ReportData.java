// Stand-in for the Qimei SDK (com.tencent.qimei.event.ReportData): one report's fields.
package com.tencent.qimei.event;

import java.util.HashMap;
import java.util.Map;

public class ReportData {
    public final Map<String, String> params = new HashMap<>();
}
