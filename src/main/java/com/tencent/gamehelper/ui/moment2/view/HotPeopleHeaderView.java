/*
 * Shows up to three avatars of popular users and opens a page when tapped. bindData stores fuid as
 * this view's own tag and fills the avatar slots from the list. The click listener on the whole
 * view turns that tag into a HomePageFunction and passes its JSON to JumpRouter. Navigation
 * happens only after bindData has set a String fuid.
 */
package com.tencent.gamehelper.ui.moment2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.base.RoundedImage.RoundedImageView;
import com.tencent.gamehelper.biz.moment.databinding.MomentHotPeopleHeaderViewBinding;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.router.JumpRouter;
import com.tencent.wegame.common.imageloader.WGImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 热门人物头像栏
 */
public class HotPeopleHeaderView extends FrameLayout {

    /**
     * Fixed at three slots, which caps how many avatars can ever show.
     */
    protected RoundedImageView[] avatarViews;

    private MomentHotPeopleHeaderViewBinding binding;

    public HotPeopleHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public HotPeopleHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotPeopleHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = MomentHotPeopleHeaderViewBinding.inflate(inflater, this, true);
        // The order here decides placement: the first list element after reversing goes into
        // firstAvatar.
        avatarViews = new RoundedImageView[]{binding.firstAvatar, binding.secondAvatar, binding.thirdAvatar};
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a String tag triggers the jump; a null fuid from bindData makes taps do
                // nothing.
                if (view.getTag() != null && view.getTag() instanceof String) {
                    String fuid = (String) view.getTag();
                    HomePageFunction function = new HomePageFunction(fuid);
                    JumpRouter.jumpWithJsonObject(getContext(), function.getJson());
                }
            }
        });
    }

    /**
     * 更新头像数据
     *
     * @param heads AppContact列表
     */
    public void bindData(List heads, String fuid) {
        setTag(fuid);
        if (heads != null) {
            // Reverses a copy, so the caller's list keeps its order. For [A, B, C, D] the slots get
            // D, C and B, however often the same list object is bound.
            heads = new ArrayList(heads);
            Collections.reverse(heads);
        }
        for (int i = 0; i < avatarViews.length; i++) {
            final RoundedImageView imageView = avatarViews[i];
            // A shorter list leaves later slots hidden; with two heads the third avatar is GONE.
            // Elements are cast to AppContact, so any other element type throws.
            if (null != heads && heads.size() > i) {
                WGImageLoader.loadInto(((AppContact) heads.get(i)).f_avatar, imageView);
                imageView.setVisibility(View.VISIBLE);
            } else {
                //没有头像不显示
                imageView.setVisibility(View.GONE);
            }
        }
    }
}
