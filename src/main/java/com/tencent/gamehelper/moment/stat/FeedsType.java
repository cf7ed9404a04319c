/*
 * Fixed set of feed content types, each pairing the numeric id stored in Behavior.iFeedType with a
 * Chinese name used only by toString. The private constructor limits instances to the eight
 * constants, and fromId maps ids back to them.
 */
package com.tencent.gamehelper.moment.stat;

public class FeedsType {
    public static final FeedsType TEXT = new FeedsType(1, "文本");
    public static final FeedsType IMAGE_TEXT = new FeedsType(2, "图文");
    public static final FeedsType VIDEO = new FeedsType(3, "视频");
    public static final FeedsType EXTERNAL_LINK = new FeedsType(4, " 外部链接");
    public static final FeedsType EXTERNAL_VIDEO = new FeedsType(5, "外部点开的视频");
    public static final FeedsType BUTTON = new FeedsType(6, "按钮");
    public static final FeedsType REPOST = new FeedsType(7, "转发动态");
    public static final FeedsType LONG_ARTICLE = new FeedsType(8, "长文文章");

    private int typeId;
    private String typeName;

    private FeedsType(int typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    /**
     * Ids 1 through 8 map to their constant. Any other id, such as 0 or 9, falls back to TEXT
     * instead of failing, so getTypeId on the result gives 1.
     */
    public static FeedsType fromId(int typeId) {
        switch (typeId) {
            case 1:
                return TEXT;
            case 2:
                return IMAGE_TEXT;
            case 3:
                return VIDEO;
            case 4:
                return EXTERNAL_LINK;
            case 5:
                return EXTERNAL_VIDEO;
            case 6:
                return BUTTON;
            case 7:
                return REPOST;
            case 8:
                return LONG_ARTICLE;
            default:
                return TEXT;
        }
    }

    public int getTypeId() {
        return typeId;
    }

    @Override
    public String toString() {
        return "FeedsType{" +
                "typeId=" + typeId +
                ", typeName='" + typeName + '\'' +
                '}';
    }
}
