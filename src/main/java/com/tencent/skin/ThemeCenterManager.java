/*
 * Resolves a numeric game id to a theme style resource from StyleRes, through two parallel
 * switches that pick the normal or the Alt variant, and looks up skin attribute arrays from
 * ResourceIds by name. Both switches start from the default theme and list the same ids, so a new
 * id must be added to each. Any unlisted id keeps the default.
 */
package com.tencent.skin;

import com.tencent.gamehelper.ResourceIds;
import com.tencent.gamehelper.StyleRes;

import java.util.HashMap;
import java.util.Map;

public class ThemeCenterManager {
    /**
     * Double-brace initializer builds an anonymous HashMap subclass filled once at class load;
     * only the keys "app" and "HomePageActivity" exist.
     */
    private static Map colorsByName = new HashMap() {{
        put("app", ResourceIds.appSkinAttrs);
        put("HomePageActivity", ResourceIds.homePageSkinAttrs);
    }};

    /**
     * Returns the normal-variant theme; e.g. getThemeId(10002) yields StyleRes.game10002Theme,
     * while 12345 matches no case and returns StyleRes.defaultTheme.
     */
    public static int getThemeId(int gameId) {
        // Pre-set to the default so the empty default branch and case 0 both return it.
        int themeId = StyleRes.defaultTheme;
        switch (gameId) {
            case 0:
                themeId = StyleRes.defaultTheme;
                break;
            case 10002:
                themeId = StyleRes.game10002Theme;
                break;
            case 10013:
                themeId = StyleRes.game10013Theme;
                break;
            case 1002:
                themeId = StyleRes.game1002Theme;
                break;
            case 20001:
                themeId = StyleRes.game20001Theme;
                break;
            case 10012:
                themeId = StyleRes.game10012Theme;
                break;
            case 10032:
                themeId = StyleRes.game10032Theme;
                break;
            case 10014:
                themeId = StyleRes.game10014Theme;
                break;
            // Both 1001 and 1006 fall through to the same theme.
            case 1001:
            case 1006:
                themeId = StyleRes.game1001Theme;
                break;
            case 1008:
                themeId = StyleRes.game1008Theme;
                break;
            case 10034:
                themeId = StyleRes.game10034Theme;
                break;
            case 20005:
                themeId = StyleRes.game20005Theme;
                break;
            case 20006:
                themeId = StyleRes.game20006Theme;
                break;
            case 20004:
                themeId = StyleRes.game20004Theme;
                break;
            case 10021:
                themeId = StyleRes.game10021Theme;
                break;
            case 10020:
                themeId = StyleRes.game10020Theme;
                break;
            case 10035:
                themeId = StyleRes.game10035Theme;
                break;
            default:
                break;
        }
        return themeId;
    }

    /**
     * Returns the stored array for the name, or null for any other key since HashMap.get yields
     * null on a miss; callers must check.
     */
    public static int[] getColorsByName(String name) {
        return (int[]) colorsByName.get(name);
    }

    /**
     * Alt counterpart of getThemeId with the same id cases; CompatSkinUtils uses this variant,
     * e.g. 1006 gives StyleRes.game1001ThemeAlt and an unlisted id gives StyleRes.defaultThemeAlt.
     */
    public static int getThemeIdAlt(int gameId) {
        int themeId = StyleRes.defaultThemeAlt;
        switch (gameId) {
            case 0:
                themeId = StyleRes.defaultThemeAlt;
                break;
            case 10002:
                themeId = StyleRes.game10002ThemeAlt;
                break;
            case 10013:
                themeId = StyleRes.game10013ThemeAlt;
                break;
            case 1002:
                themeId = StyleRes.game1002ThemeAlt;
                break;
            case 20001:
                themeId = StyleRes.game20001ThemeAlt;
                break;
            case 10012:
                themeId = StyleRes.game10012ThemeAlt;
                break;
            case 10032:
                themeId = StyleRes.game10032ThemeAlt;
                break;
            case 10014:
                themeId = StyleRes.game10014ThemeAlt;
                break;
            case 1001:
            // 1006 shares the 1001 Alt theme, mirroring the normal switch.
            case 1006:
                themeId = StyleRes.game1001ThemeAlt;
                break;
            case 1008:
                themeId = StyleRes.game1008ThemeAlt;
                break;
            case 10034:
                themeId = StyleRes.game10034ThemeAlt;
                break;
            case 20005:
                themeId = StyleRes.game20005ThemeAlt;
                break;
            case 20006:
                themeId = StyleRes.game20006ThemeAlt;
                break;
            case 20004:
                themeId = StyleRes.game20004ThemeAlt;
                break;
            case 10021:
                themeId = StyleRes.game10021ThemeAlt;
                break;
            case 10020:
                themeId = StyleRes.game10020ThemeAlt;
                break;
            case 10035:
                themeId = StyleRes.game10035ThemeAlt;
                break;
            default:
                break;
        }
        return themeId;
    }

    /**
     * Reads the same field that the "app" entry of colorsByName was filled from.
     */
    public static int[] getDefaultColors() {
        return ResourceIds.appSkinAttrs;
    }
}
