/*
 * Holds one shared set of moment-question settings: getInstance creates the single instance on
 * first use, and parseFromJson overwrites its three public fields, so every caller sees whatever
 * the latest parse stored.
 */
package com.tencent.gamehelper.model;

import org.json.JSONObject;

public class MomentQuestion {
     public String momentVirtualCleId;
     public String answerAdrr;
     public int needMomentQues;
    private MomentQuestion(){};
    private static volatile MomentQuestion instance;
    public static MomentQuestion getInstance(){
        if(instance == null){
            synchronized (MomentQuestion.class){
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating an instance.
                if(instance == null){
                    instance = new MomentQuestion();
                }
            }
        }
        return instance;
    }
    public void parseFromJson(JSONObject extraJson){
        // Missing keys leave empty strings and 0 rather than throwing.
        momentVirtualCleId = extraJson.optString("momentVirtualCleId");
        needMomentQues = extraJson.optInt("needMomentQues");
        answerAdrr = extraJson.optString("answerAdrr");
    }
}
