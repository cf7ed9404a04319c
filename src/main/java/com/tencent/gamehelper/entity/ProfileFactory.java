/*
 * Static entry points that turn a Contact, JSON object, Circle, AppContact or CommentMsg into a
 * UserProfile. All but fromCircle delegate to UserProfile.fromJson, ProfileConverter or
 * CommentProfileConverter, so their null handling follows those methods.
 */
package com.tencent.gamehelper.entity;

import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.ui.information.comment.CommentMsg;

import org.json.JSONObject;

/**
 * 用户信息工厂类
 */
public class ProfileFactory {

    /**
     * 从 Contact 创建 UserProfile
     */
    public static UserProfile fromContact(Contact contact) {
        return ProfileConverter.createFromContact(contact);
    }

    /**
     * 从 JSON 创建 UserProfile
     */
    public static UserProfile fromJson(JSONObject json) {
        return UserProfile.fromJson(json);
    }

    /**
     * 从Circle创建 UserProfile
     */
    public static UserProfile fromCircle(Circle circle) {
        // A null circle still yields a profile, with only constructor defaults such as gameId set.
        UserProfile profile = new UserProfile();
        if (circle != null) {
            profile.avatar = circle.f_icon;
            profile.nickname = circle.f_name;
            profile.roleName = circle.f_desc;
        }
        return profile;
    }

    public static UserProfile fromAppContact(AppContact appContact){
        return ProfileConverter.createFromAppContact(appContact);
    }

    public static UserProfile fromCommentMsg(CommentMsg commentMsg){
        return CommentProfileConverter.fromCommentMsg(commentMsg);
    }

}
