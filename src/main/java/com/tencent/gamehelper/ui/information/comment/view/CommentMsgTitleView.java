/*
 * Title part of a comment-message row. bindMessage turns the message into a UserProfile for the
 * avatar view and hides the toolbar. onClick handles the avatar and nickname ids by opening that
 * profile from the host context given through setHostContext.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.biz.comment.databinding.CommentTitleViewBinding;
import com.tencent.gamehelper.entity.ProfileFactory;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.ui.information.comment.CommentConfig;
import com.tencent.gamehelper.ui.information.comment.CommentMsg;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.CommonLeftView;

public class CommentMsgTitleView extends CommentBaseView<CommentMsg> implements View.OnClickListener {

    private CommentTitleViewBinding binding;
    private Context context;
    /**
     * Kept apart from context: the view's own context inflates and draws the view, while
     * hostContext is the one ComAvatarViewGroup.jumpTo opens the profile from.
     */
    private Context hostContext;
    private CommentMsg message;

    CommonLeftView avatarView;

    public CommentMsgTitleView(Context context) {
        super(context);
        this.context = context;
        initBinding();
    }

    public CommentMsgTitleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initBinding();
    }

    private void initBinding() {
        binding = CommentTitleViewBinding.inflate(LayoutInflater.from(context), this);
        avatarView = binding.titleBackView;
    }

    public void setHostContext(Context context) {
        this.hostContext = context;
    }

    /**
     * Does nothing; the presenter is not kept.
     */
    void setPresenter(CommentConfig listener) {

    }

    public void bindMessage(CommentMsg message) {

        this.message = message;

        UserProfile userProfile = ProfileFactory.fromCommentMsg(message);
        avatarView.updateView(context, userProfile);

        // Requires a view with the toolbar id in this view's tree. Otherwise findViewById returns
        // null and the call throws.
        View toolbarView = CommentMsgTitleView.this.findViewById(IdRes.toolbar);
        toolbarView.setVisibility(GONE);

        String roleName = message.f_roleName;
        String areaName = message.f_areaName;
        String serverName = message.f_serverName;
        if (TextUtils.isEmpty(roleName)) {

        } else if (TextUtils.isEmpty(areaName)) {

        } else if (TextUtils.isEmpty(serverName)) {

        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The profile is rebuilt from the current message on each tap, so it follows the last
        // bindMessage. hostContext must have been set before the tap.
        if (viewId == IdRes.avatar || viewId == IdRes.nickname) {
            UserProfile userProfile = ProfileFactory.fromCommentMsg(message);
            ComAvatarViewGroup.jumpTo(hostContext, userProfile);
        }
    }

}
