/*
 * Lazily creates one shared instance under the class lock; it has no state and no other methods.
 */
package com.tencent.gamehelper.cfip;

public class CfipManager {
    private static CfipManager instance;

    private CfipManager() {

    }

    public static synchronized CfipManager getInstance() {
        if (null == instance) {
            instance = new CfipManager();
        }
        return instance;
    }

}
