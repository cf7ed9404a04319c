package com.tencent.gamehelper.ui.personhomepage.entity;

public class TipInfo {

    public boolean visible = false;
    public String url;
}
