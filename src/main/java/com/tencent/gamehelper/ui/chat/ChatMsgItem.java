/*
 * Wraps one chat message for a list row and reduces it to an integer display state. The
 * placeholder constructor only records a role id and marks the item with STATE_PLACEHOLDER. The
 * message constructors set chatMode first and then call bind. bind stores the MsgInfo, works out
 * isSelf from user or role identity, and then calls updateState. updateState maps the message's
 * f_type, together with chatMode and isSelf, to the final state value.
 */
package com.tencent.gamehelper.ui.chat;

import android.text.TextUtils;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.MsgInfo;

/**
 * 聊天消息item
 */
public class ChatMsgItem
{
    public final static int STATE_PLACEHOLDER = 1;

    /**
     * Display type read by the list code; 0 is the fallback from updateState, and 1 is set only by
     * the placeholder constructor because no updateState branch produces 1.
     */
    public int state = 0;
    public boolean isSelf = false;
    /**
     * Set only by the placeholder constructor; bind uses its roleId argument for comparison but
     * never stores it here, so message items keep 0.
     */
    public long roleId = 0;
    /**
     * Must be set before bind runs, because updateState reads it; the three-argument constructor
     * assigns it first for that reason.
     */
    public int chatMode = 0;//聊天模式

    public MsgInfo msgInfo;

    /**
     * Whether the row is marked in the live-room list; a new item is not.
     */
    public boolean selected = false;

    /**
     * 占位item
     * @param roleId
     */
    public ChatMsgItem(long roleId) {
        state = STATE_PLACEHOLDER;
        this.roleId = roleId;
    }


    /**
     * 正常聊天的条目
     * @param msgInfo
     */
    public ChatMsgItem(MsgInfo msgInfo, long roleId) {
        chatMode = 0;
        bind(msgInfo, roleId);
    }

    /**
     * 指定聊天模式的条目
     * @param msgInfo
     */
    public ChatMsgItem(int chatMode, MsgInfo msgInfo, long roleId) {
        this.chatMode = chatMode;
        bind(msgInfo, roleId);
    }

    /**
     * 判断消息是否有内容
     *
     * @return 是否有内容
     */
    private boolean hasContent() {
        // Used only for f_type 11 in the default mode; either field being non-empty counts, so a
        // message with only tag content still returns true.
        if (msgInfo != null) {
            return !TextUtils.isEmpty(msgInfo.f_content) || !TextUtils.isEmpty(msgInfo.f_tagContent);
        }

        return false;
    }


    public MsgInfo getMsgInfo()
    {
        return msgInfo;
    }

    public boolean isPlaceholder()
    {
        return state == STATE_PLACEHOLDER;
    }

    /**
     * msgInfo must be non-null, since its fields are read straight away. The roleId argument is
     * used only to decide isSelf against f_fromRoleId.
     */
    public void bind(MsgInfo msgInfo, long roleId) {
        this.msgInfo = msgInfo;

        // For f_msgType 1 or 4, ownership is always judged by account uin and role ids are
        // ignored.
        if (msgInfo.f_msgType == 1 || msgInfo.f_msgType == 4) {
            isSelf = AccountManager.isCurrentUin(msgInfo.f_fromUserId);
        } else {
            // Role ids are compared only outside gather games and only when the sender role is
            // non-zero. For example, with f_msgType 2, f_fromRoleId 1001 and roleId 1001, isSelf
            // becomes true; if f_fromRoleId is 0, the uin check decides instead.
            if (!GameManager.isGatherGame()
                    && msgInfo.f_fromRoleId != 0) {
                if (msgInfo.f_fromRoleId == roleId) {
                    isSelf = true;
                } else {
                    isSelf = false;
                }
            } else {
                isSelf = AccountManager.isCurrentUin(msgInfo.f_fromUserId);
            }
        }

        // Must come after isSelf is set, because many branches below pick a different state
        // depending on who sent the message.
        updateState();
    }

    // 根据消息类型、聊天模式和是否自己发送确定条目的显示类型
    private void updateState() {
        // Within each case, chatMode 2 is tested before chatMode 1, and both before isSelf, so a
        // mode match overrides the sender side. For example, f_type 0 with chatMode 0 gives 4 when
        // isSelf is true and 3 when it is false, but chatMode 1 gives 19 either way.
        switch (msgInfo.f_type) {
            case 15: {
                state = 2;
            }
            break;
            case 28:
            case 58: {
                state = 30;
            }
            break;
            case 30: {
                state = 31;
            }
            break;
            case 33: {
                state = 9;
            }
            break;
            case 36: {
                if (chatMode == 2) {
                    state = 41;
                } else if (chatMode == 1) {
                    state = 34;
                } else if (isSelf) {
                    state = 33;
                } else {
                    state = 32;
                }
            }
            break;
            case 17: {
                if (chatMode == 1) {
                    state = 19;
                } else if (isSelf) {
                    state = 29;
                } else {
                    state = 28;
                }
            }
            break;
            case 18: {
                state = 27;
            }
            break;
            case 39: {
                state = 35;
            }
            break;
            case 40: {
                state = 40;
            }
            break;
            case 47: {
                if (isSelf) {
                    state = 43;
                } else {
                    state = 42;
                }
            }
            break;
            case 48: {
                state = 44;
            }
            break;
            case 0: {
                if (chatMode == 2) {
                    state = 36;
                } else if (chatMode == 1) {
                    state = 19;
                } else if (isSelf) {
                    state = 4;
                } else {
                    state = 3;
                }
            }
            break;
            case 1: {
                if (chatMode == 1) {
                    state = 20;
                } else if (isSelf) {
                    state = 6;
                } else {
                    state = 5;
                }
            }
            break;
            case 2: {
                // Under chatMode 2 this case yields 0, the same value as the default branch.
                if (chatMode == 2) {
                    state = 0;
                } else if (chatMode == 1) {
                    state = 21;
                } else if (isSelf) {
                    state = 8;
                } else {
                    state = 7;
                }
            }
            break;
            case 3: {
                state = 9;
            }
            break;
            case 4: {
                if (chatMode == 1) {
                    state = 22;
                } else if (isSelf) {
                    state = 11;
                } else {
                    state = 10;
                }
            }
            break;
            case 5: {
                state = 12;
            }
            break;
            case 6: {
                state = 13;
            }
            break;
            case 7:
            case 9:
            case 10:
            case 12: {
                state = 14;
            }
            break;
            case 8: {
                if (chatMode == 2) {
                    state = 38;
                } else if (chatMode == 1) {
                    state = 23;
                } else if (isSelf) {
                    state = 16;
                } else {
                    state = 15;
                }
            }
            break;
            case 11: {
                if (chatMode == 2) {
                    if (isSelf) {
                        state = 39;
                    } else {
                        state = 37;
                    }
                } else if (chatMode == 1) {
                    state = 24;
                } else if (isSelf) {
                    // In the default mode the choice also depends on content: a self-sent message
                    // with text or tag content gives 49, and an empty one gives 18.
                    if (hasContent()) {
                        state = 49;
                    } else {
                        state = 18;
                    }
                } else {
                    if (hasContent()) {
                        state = 48;
                    } else {
                        state = 17;
                    }
                }
            }
            break;
            case 53: {
                state = 45;
            }
            break;
            case 54: {
                state = 46;
            }
            break;
            case 55: {
                state = 47;
            }
            break;
            case 56: {
                if (isSelf) {
                    state = 50;
                } else {
                    state = 51;
                }
            }
            break;
            case 57: {
                if (isSelf) {
                    state = 52;
                } else {
                    state = 53;
                }
            }
            break;
            // Any unlisted f_type, including newly added ones, falls back to 0 rather than keeping
            // a value from an earlier bind.
            default:
                state = 0;
                break;
        }
    }
}
