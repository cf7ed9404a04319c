/*
 * A plain value holder read by ToastHelper.show; zero colors or sizes keep the layout's defaults.
 */
package com.tencent.gamehelper.view;

public class ToastData {

    public String title;

    public String subtitle;

    public long titleColor;

    public long subtitleColor;

    public String imageUrl;

    public int imageWidth;

    public int imageHeight;

    public int code;
}
