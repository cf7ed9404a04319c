/*
 * One red packet of the fly animation as PkgRandomGenerator draws it: its sequence id, the picked
 * size index with its width and height in px, the start and end x, the horizontal drift, the
 * height it falls through and the duration of the fall.
 */
package com.tencent.gamehelper.ui.chat.pkg;

public class PkgFlyItem {
    public int id;
    public int index;
    public int width;
    public int height;
    public int startX;
    public int endX;
    public int offsetX;
    public int screenHeight;
    public int duration;
}
