/*
 * Callback receiving a finished scene's codes, message, JSON content and caller data.
 */
package com.tencent.gamehelper.netscene;

import org.json.JSONObject;

public interface SceneResultListener {
  void onNetEnd(int retCode, int cgiRetCode, String cgiRetMsg, JSONObject content, Object userData);
}
