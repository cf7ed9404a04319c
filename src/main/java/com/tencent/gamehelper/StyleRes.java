/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

/**
 * Style ids, the kind taken by setTheme or a Dialog constructor. Several names differ from their R
 * entries in case or spelling, so check the R name on the right before renaming a resource.
 */
public abstract class StyleRes {
    /**
     * Translucent_NoTitleBar keeps a capitalised field name for R.style.translucent_no_title_bar.
     */
    public static final int Translucent_NoTitleBar = R.style.translucent_no_title_bar;
    public static final int alert_dialog_theme = R.style.alert_dialog_theme;
    public static final int appTheme = R.style.app_theme;
    public static final int autoSignInDialogStyle = R.style.auto_sign_in_dialog_style;
    public static final int bottom_dialog = R.style.bottom_dialog;
    public static final int confirm_sex_dialog = R.style.confirm_sex_dialog;
    /**
     * defaultTheme and default_theme both hold R.style.default_theme; defaultThemeAlt is a
     * separate style.
     */
    public static final int defaultTheme = R.style.default_theme;
    public static final int defaultThemeAlt = R.style.default_theme_alt;
    public static final int defaultWindowAnimation = R.style.default_window_animation;
    public static final int default_theme = R.style.default_theme;
    /**
     * dialogStyle holds the same id as Styles.dialogStyle, R.style.dialog_style; dialogTheme is a
     * different style.
     */
    public static final int dialogStyle = R.style.dialog_style;
    public static final int dialogTheme = R.style.dialog_theme;
    public static final int dialog_bottom_animation = R.style.dialog_bottom_animation;
    public static final int full_screen_dialog = R.style.full_screen_dialog;
    /**
     * Each game number has a Theme and a ThemeAlt, two distinct R entries, with the number copied
     * unchanged from the R name. Order is by characters, not numbers: game10014Theme sorts before
     * game1001Theme because '4' comes before 'T'.
     */
    public static final int game10002Theme = R.style.game10002_theme;
    public static final int game10002ThemeAlt = R.style.game10002_theme_alt;
    public static final int game10012Theme = R.style.game10012_theme;
    public static final int game10012ThemeAlt = R.style.game10012_theme_alt;
    public static final int game10013Theme = R.style.game10013_theme;
    public static final int game10013ThemeAlt = R.style.game10013_theme_alt;
    public static final int game10014Theme = R.style.game10014_theme;
    public static final int game10014ThemeAlt = R.style.game10014_theme_alt;
    public static final int game1001Theme = R.style.game1001_theme;
    public static final int game1001ThemeAlt = R.style.game1001_theme_alt;
    public static final int game10020Theme = R.style.game10020_theme;
    public static final int game10020ThemeAlt = R.style.game10020_theme_alt;
    public static final int game10021Theme = R.style.game10021_theme;
    public static final int game10021ThemeAlt = R.style.game10021_theme_alt;
    /**
     * game1002Theme follows game10021ThemeAlt for the same reason: at the ninth character, '1'
     * sorts before 'T'.
     */
    public static final int game1002Theme = R.style.game1002_theme;
    public static final int game1002ThemeAlt = R.style.game1002_theme_alt;
    public static final int game10032Theme = R.style.game10032_theme;
    public static final int game10032ThemeAlt = R.style.game10032_theme_alt;
    public static final int game10034Theme = R.style.game10034_theme;
    public static final int game10034ThemeAlt = R.style.game10034_theme_alt;
    public static final int game10035Theme = R.style.game10035_theme;
    public static final int game10035ThemeAlt = R.style.game10035_theme_alt;
    /**
     * game1008 follows game10035 because the eighth characters compare '3' to '8'.
     */
    public static final int game1008Theme = R.style.game1008_theme;
    public static final int game1008ThemeAlt = R.style.game1008_theme_alt;
    /**
     * The 2000x themes follow the 1000x ones because '2' sorts after '1' at the fifth character.
     */
    public static final int game20001Theme = R.style.game20001_theme;
    public static final int game20001ThemeAlt = R.style.game20001_theme_alt;
    public static final int game20004Theme = R.style.game20004_theme;
    public static final int game20004ThemeAlt = R.style.game20004_theme_alt;
    public static final int game20005Theme = R.style.game20005_theme;
    public static final int game20005ThemeAlt = R.style.game20005_theme_alt;
    public static final int game20006Theme = R.style.game20006_theme;
    public static final int game20006ThemeAlt = R.style.game20006_theme_alt;
    /**
     * giftDialog is a style here and a layout in ResLayouts.giftDialog; both are ints, so mixing
     * them up still compiles.
     */
    public static final int giftDialog = R.style.gift_dialog;
    public static final int levelUpDialogStyle = R.style.level_up_dialog_style;
    public static final int share_confirm_dialog = R.style.share_confirm_dialog;
    public static final int slideMenuAnimation = R.style.slide_menu_animation;
    public static final int topInWindowAnimation = R.style.top_in_window_animation;
    /**
     * transparent_full_screen_dialog and full_screen_dialog are separate styles.
     */
    public static final int transparent_full_screen_dialog = R.style.transparent_full_screen_dialog;
}
