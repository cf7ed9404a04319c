/*
 * Seven int values that rise strictly from resourceIdLowerA to resourceIdLowerG. They are static
 * but not final, so readers see the current value and it can be reassigned.
 */
package com.tencent.gamehelper;

public abstract class ResourceIdsG {
    public static int resourceIdLowerA = 2131361799;
    public static int resourceIdLowerB = 2131361800;
    public static int resourceIdLowerC = 2131361804;
    public static int resourceIdLowerD = 2131361845;
    public static int resourceIdLowerE = 2131361846;
    public static int resourceIdLowerF = 2131361847;
    public static int resourceIdLowerG = 2131361853;
    public static int flutterRenderMode = R.integer.flutter_render_mode;
    public static int personCenterType = R.integer.person_center_type;
}
