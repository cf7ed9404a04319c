/*
 * Resource ids that callers read under readable names; each field holds the id of the R entry
 * of the same name (camelCase turned to snake_case), so it follows R when resources change.
 */
package com.tencent.gamehelper;

public abstract class StringIds {
    public static final int followSuccess = R.string.follow_success;
    public static final int loading = R.string.loading;
    public static final int loadingMore = R.string.loading_more;
    public static final int shareNoContact = R.string.share_no_contact;
    public static final int shareNoRole = R.string.share_no_role;
    public static final int shareToFriendsTitle = R.string.share_to_friends_title;
    public static final int share_image_load_failed = R.string.share_image_load_failed;
    public static final int unfollowSuccess = R.string.unfollow_success;
}
