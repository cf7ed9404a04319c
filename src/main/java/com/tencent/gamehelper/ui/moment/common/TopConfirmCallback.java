/*
 * Handles the response to the top request that TopConfirmClickListener sends, reading the item,
 * the requested direction, the wrapper and the optional callback back from that listener's fields.
 */
package com.tencent.gamehelper.ui.moment.common;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.netscene.BaseNetSceneCallback;
import com.tencent.gamehelper.view.TGTToast;

import org.json.JSONObject;

class TopConfirmCallback extends BaseNetSceneCallback {

  final TopConfirmClickListener listener;

  TopConfirmCallback(TopConfirmClickListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onResult(int errCode, int subErrCode, String errMsg, JSONObject responseJson, Object reqArgs) {
    // Only zero errCode and subErrCode set f_isTop to the requested value; any other result leaves
    // it unchanged and shows the server text.
    if (errCode == 0 && subErrCode == 0) {
      listener.item.f_isTop = listener.setTop ? 1 : 0;
      String msg = listener.setTop ? "圈内置顶成功" : "取消圈内置顶成功";
      TLog.d(FeedActionHelper.TAG, msg + " gameid=" + listener.wrapper.gameId + " feedid=" + listener.item.f_feedId);
      TGTToast.showToast(msg);
    } else {
      String msg = listener.setTop ? "圈内置顶失败" : "取消圈内置顶失败";
      TLog.d(FeedActionHelper.TAG, msg + " result=" + errMsg + " gameid=" + listener.wrapper.gameId + " feedid=" + listener.item.f_feedId);
      TGTToast.showToast(errMsg);
    }
    // When present, the callback always gets the item, with TRUE or FALSE taken from the base
    // class's isSuccess(), not from the check above.
    if (listener.callback != null) {
      if (isSuccess()) {
        listener.callback.callback(listener.item, Boolean.TRUE);
      } else {
        listener.callback.callback(listener.item, Boolean.FALSE);
      }
    }
  }
}
