/*
 * Process-wide holder for one SceneCallback2 dispatcher. getInstance uses double-checked locking
 * on a volatile field, so at most one SceneHolder is created. The dispatcher itself is a plain
 * field with no locking, and it is null until setDispatcher is called.
 */
package com.tencent.gamehelper.netscene;

public class SceneHolder {

    private volatile static SceneHolder instance;

    private SceneCallback2 dispatcher;

    private SceneHolder(){}

    public static SceneHolder getInstance(){
        if(instance == null){
            synchronized (SceneHolder.class) {
                if(instance==null){
                    instance = new SceneHolder();
                }
            }
        }
        return instance;
    }

    public SceneCallback2 getDispatcher() {
        return dispatcher;
    }

    public void setDispatcher(SceneCallback2 dispatcher) {
        this.dispatcher = dispatcher;
    }
}
