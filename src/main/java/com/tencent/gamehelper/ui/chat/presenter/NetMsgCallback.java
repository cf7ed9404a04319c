/*
 * Receives the ordinary messages that processNewMsgs posts on the main handler and inserts them
 * into the presenter's list. Before inserting, it decides whether the list should follow the
 * bottom or show a new-message tip. It reads and writes the presenter's fields directly, so it
 * depends on sharing their package.
 */
package com.tencent.gamehelper.ui.chat.presenter;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.chat.ChatMsgItem;

import java.util.List;

import org.json.JSONObject;

class NetMsgCallback implements SceneResultListener {
    /**
     * The presenter whose list, role, friendship and contact every call reads and changes.
     */
    final LiveRoomChatPresenter presenter;

    NetMsgCallback(LiveRoomChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNetEnd(int seq, int errCode, String errMsg, JSONObject reqData, Object bundleData) {
        if (bundleData == null || !(bundleData instanceof List) || ((List) bundleData).size() <= 0) {
            return;
        }
        List<MsgInfo> msgInfos = (List<MsgInfo>) bundleData;
        // 检查是否需要滚动到底部
        if (presenter.fragment != null) {
            int currentMsgCount = presenter.messages.size();
            if (currentMsgCount == 0) {
                presenter.isLoadingMore = true;
            } else if (currentMsgCount > 0) {
                // The same follow-the-bottom rule as the chat presenters applies: true when the
                // list is empty, at the bottom, or a new message comes from the current role;
                // otherwise false, which leads to the tip.
                presenter.historyStartTime = ((ChatMsgItem) presenter.messages.get(presenter.messages.size() - 1)).msgInfo.f_createTime;
                if (!presenter.fragment.isListAtBottom(0, currentMsgCount)) {
                    presenter.isLoadingMore = false;
                    for (MsgInfo msg : msgInfos) {
                        if (msg.f_fromRoleId == presenter.currentRole.f_roleId) {
                            presenter.isLoadingMore = true;
                            break;
                        }
                    }
                } else {
                    presenter.isLoadingMore = true;
                }
            }
        }
        boolean changed = false;
        for (MsgInfo roleMsg : msgInfos) {
            boolean updated = presenter.addRoleMessage(roleMsg, presenter.currentRole, presenter.friendShip, presenter.contact);
            changed |= updated;
        }
        if (presenter.fragment != null && changed && !presenter.isLoadingMore) {
            presenter.fragment.onItemRemoved(0);
        }
        // No date separators are rebuilt here. Since this path only carries additions, the
        // last-index refresh needs just the scrolling and flag checks.
        if (changed && presenter.fragment != null) {
            if (!presenter.fragment.isItemSelectable(0) && presenter.isLoadingMore) {
                presenter.fragment.refreshList(0, presenter.messages.size() - 1, 0);
            } else {
                presenter.fragment.refreshList(0, -1, 0);
            }
        }
    }
}
