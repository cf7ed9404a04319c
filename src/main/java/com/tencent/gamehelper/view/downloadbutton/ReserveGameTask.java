/*
 * Runs on the UI thread to handle one JS message. It parses the string as JSON and acts only on
 * name "reserveGame" with a param object. On a matching gameId it updates the reservation flag,
 * then refreshes the button. Any parse or cast error is silently ignored.
 */
package com.tencent.gamehelper.view.downloadbutton;

import android.text.TextUtils;

import org.json.JSONObject;

class ReserveGameTask implements Runnable {
    final ZTDownloadButton button;
    final Object jsonData;

    ReserveGameTask(ZTDownloadButton button, Object json) {
        this.button = button;
        jsonData = json;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject((String) jsonData);
            String name = jsonObject.optString("name");
            if (!TextUtils.equals("reserveGame", name)) {
                return;
            }
            JSONObject result = jsonObject.optJSONObject("param");
            if (result == null) {
                return;
            }
            if (result.optInt("gameId", -1) == button.gameInfo.gameId) {
                // An integer status is used as is. Otherwise a boolean status true gives 1 and
                // anything else gives 0.
                button.gameInfo.isReserve = result.optInt("status", result.optBoolean("status") ? 1 : 0);
            }
            button.refreshStatus();
        } catch (Exception e) {
        }
    }
}
