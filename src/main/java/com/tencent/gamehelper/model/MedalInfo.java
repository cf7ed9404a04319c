/*
 * One medal a user shows beside the name: its icon and description.
 */
package com.tencent.gamehelper.model;

import java.io.Serializable;

public class MedalInfo implements Serializable {
    public String medalIcon;
    public String medalDesc;
}
