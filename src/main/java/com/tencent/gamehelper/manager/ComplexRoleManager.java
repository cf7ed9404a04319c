/*
 * Keeps one shared instance that turns a role refresh into a ChatRolesScene request. It sends the
 * request through SceneCenter with priority and attaches the caller's listener to the scene, so
 * the result goes straight to the caller.
 */
package com.tencent.gamehelper.manager;

import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.ChatRolesScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;

public class ComplexRoleManager {
    private static final String TAG = "ComplexRoleManager";


    public interface Callback{
        void onComplete(boolean needRecovery);
    }

    private ComplexRoleManager(){
    }

    private static volatile ComplexRoleManager sInstance;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null test inside the lock stops two racing threads from creating two instances.
     */
    public static ComplexRoleManager getInstance(){
        if(sInstance == null){
            synchronized(ComplexRoleManager.class){
                if(sInstance == null){
                    sInstance = new ComplexRoleManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * onlyOnePage 和 noLog 未被使用，请求总是以 true, true 发出
     */
    public void updateRoles(int from, boolean onlyOnePage, boolean noLog, SceneResultListener callback){
        BaseNetScene netScene = new ChatRolesScene(from, true, true);
        netScene.setCallback(callback);
        SceneCenter.getInstance().sendWithPriority(netScene);
    }
}
