/*
 * Singleton that routes share requests, by int target id, to registered ShareHandler instances.
 * Callers register one handler per target with register and then call share. share checks
 * the target with canShare, tells a ShareUiListener its target, and passes the context, params and
 * listener to the handler's dispatch.
 */
package com.tencent.gamehelper.share;

import android.content.Context;
import android.util.SparseArray;

import com.tencent.gamehelper.utils.TeamCodeUtil;
import com.tencent.gamehelper.view.ShareUiListener;

public class ShareManager {

    private static volatile ShareManager instance;
    /**
     * Keyed by share target id; registering the same id again replaces the earlier handler.
     */
    private SparseArray handlers = new SparseArray();

    private ShareManager(){

    }

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    public ShareHandler getHandler(int shareId){
        return (ShareHandler)handlers.get(shareId);
    }

    public void register(int shareId, ShareHandler handler){
        handlers.put(shareId, handler);
    }

    /**
     * Returns false when canShare is true for the target. Otherwise it returns true, even when no
     * handler is registered and nothing is dispatched.
     */
    public boolean share(Context context, int shareTarget, ShareParams shareParams, ShareListener listener){
        if(canShare(context, shareTarget)){
            return false;
        }
        // Gives a ShareUiListener its target before the handler runs, so it can know the target in
        // any later callback.
        if(listener != null && listener instanceof ShareUiListener){
            ((ShareUiListener) listener).setTarget(shareTarget);
        }
        ShareHandler handler = (ShareHandler)handlers.get(shareTarget);
        if(handler != null){
            handler.dispatch(context, shareTarget, shareParams, listener);
        }
        return true;
    }

    /**
     * Only targets 5 through 9 consult TeamCodeUtil.isTeamCodeAllowed, and every other target
     * yields false. For example, target 3 gives false, and target 7 gives whatever
     * isTeamCodeAllowed reports for the context.
     */
    public static boolean canShare(Context context, int shareTarget){
        if(shareTarget == 5
                || shareTarget == 6
                || shareTarget == 7
                || shareTarget == 8
                || shareTarget == 9){
            return TeamCodeUtil.isTeamCodeAllowed(context);
        }
        return false;
    }
}
