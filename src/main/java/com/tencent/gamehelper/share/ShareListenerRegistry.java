/*
 * Process-wide singleton that holds share listeners keyed by an int request id, so a listener
 * registered when a share starts can be found again when its result arrives. get leaves the entry
 * in place, while take fetches and removes it in one call, which releases the stored reference.
 */
package com.tencent.gamehelper.share;

import android.util.SparseArray;

public class ShareListenerRegistry {

    /**
     * Volatile together with the double-checked lock in getInstance ensures that every thread sees
     * a single instance.
     */
    private static volatile ShareListenerRegistry instance;
    private SparseArray listeners = new SparseArray();//不会自动释放，需要注意
    private int sessionId;

    private ShareListenerRegistry(){

    }

    public static ShareListenerRegistry getInstance(){
        if(instance == null){
            synchronized (ShareListenerRegistry.class){
                if(instance == null){
                    instance = new ShareListenerRegistry();
                }
            }
        }
        return instance;
    }

    public void register(int requestId, ShareListener listener){
        // A second registration under the same id replaces the earlier listener.
        listeners.put(requestId, listener);
    }

    public void unregister(int requestId){
        listeners.remove(requestId);
    }

    public ShareListener get(int requestId){
        return (ShareListener)listeners.get(requestId);
    }

    /**
     * Returns null when nothing is registered for the id, and the remove that follows then changes
     * nothing.
     */
    public ShareListener take(int requestId){
        ShareListener listener = (ShareListener) listeners.get(requestId);
        listeners.remove(requestId);
        return listener;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
}
