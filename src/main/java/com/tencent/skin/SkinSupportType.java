package com.tencent.skin;

/**
 * Which property of a view a skin colour is applied to (see SkinThemeManager.applySkin).
 */
public enum SkinSupportType {
    Background,
    Src,
    Text,
    TextColor,
    TextDrawable,
    Button,
    TextDrawableLeft,
    TextDrawableRight,
    TextDrawableTop,
    TextDrawableBottom
}
