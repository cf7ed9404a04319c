/*
 * Posted when the circle-answer web page hands back its result text.
 */
package com.tencent.gamehelper.model;

public class CircleAnswerWebCallBack {
    public String resultString;

    public CircleAnswerWebCallBack(String resultString) {
        this.resultString = resultString;
    }
}
