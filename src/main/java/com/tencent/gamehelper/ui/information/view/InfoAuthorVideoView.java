/*
 * Fills one video cell with a cover image, title and play count, plus an optional footer
 * describing an anchor parsed from the bean's f_param JSON. bindWrapper caches the bound child
 * views, sizes the avatar and nickname, and computes the tag corner radius once. bindItemData then
 * reads an InformationBean into these views and ends with setItemTag using the item's index. It is
 * used both on its own and as a cell inside InfoAuthorVideoRowView, which supplies page state and
 * per-cell items.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.info.databinding.ItemInfoAuthorVideoBinding;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDimenIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.model.InformationBean;
import com.tencent.gamehelper.ui.information.InfoPageState;
import com.tencent.gamehelper.ui.information.InformationItem;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComLeftNickNameGroup;
import com.tencent.wegame.common.imageloader.ImageLoader;

import org.json.JSONObject;

public class InfoAuthorVideoView extends InfoItemView {

    View anchorInfoView;
    ImageView coverImage;
    TextView titleText;
    TextView tagText;
    TextView playTimesText;
    ComAvatarViewGroup avatarGroup;
    ComLeftNickNameGroup nickNameGroup;

    private ItemInfoAuthorVideoBinding binding;
    private int cornerRadius;

    public InfoAuthorVideoView(Context context) {
        super(context);
    }

    public InfoAuthorVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getTitleViewId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return ViewIds.viewIdLowerW0;
    }

    @Override
    public void bindWrapper(InfoPageState wrapper) {
        super.bindWrapper(wrapper);
        binding = ItemInfoAuthorVideoBinding.bind(contentView);
        avatarGroup = binding.avatarGroup;
        nickNameGroup = binding.nickNameGroup;
        titleText = binding.authorName;
        coverImage = binding.badgeImage;
        playTimesText = binding.subtitle;
        tagText = binding.timeText;
        anchorInfoView = binding.footer;

        // backgroundView is inherited and looked up by resource id rather than through the
        // binding.
        backgroundView = findViewById(BizInfoResourceIds.background);

        // 32dp converted to pixels and used for both width and height, so the avatar stays square;
        // at 3x density this gives 96px.
        int avatarImageViewSize = DensityUtils.dpToPx(context, 32f);
        avatarGroup.setImageSize(avatarImageViewSize, avatarImageViewSize);
        // getDimension returns a pixel value already scaled for density; the group takes sp.
        nickNameGroup.setNickNameSize(getResources().getDimension(InfoDimenIds.nickNameTextSize)
                / getResources().getDisplayMetrics().scaledDensity);

        // Computed once here so every bind reuses it for the tag background; 2dp becomes 6px at 3x
        // density.
        cornerRadius = DensityUtils.dpToPx(this.context, 2f);

    }

    @Override
    public void bindItemData(InformationItem data) {
        super.bindItemData(data);
        // Null data or a null bean leaves every view as it was after the previous bind.
        if (data == null || data.bean == null) {
            return;
        }

        InformationBean itemBean = data.bean;
        ImageLoader.load(itemBean.f_icon, coverImage, imageRequest);
        titleText.setText(itemBean.f_title);

        playTimesText.setText(itemBean.f_playTimes);

        // With no f_param the footer is hidden but still keeps its space.
        if (!TextUtils.isEmpty(itemBean.f_param)) {
            // Any failure while parsing JSON or updating views is caught and printed, so
            // setItemTag below still runs.
            try {
                anchorInfoView.setVisibility(VISIBLE);
                JSONObject anchorInfoJson = new JSONObject(itemBean.f_param);
                // Only the "anchorInfo" object is read. If it is absent, the footer is made
                // visible but none of its views are updated.
                JSONObject honeyInfoJson = anchorInfoJson.optJSONObject("anchorInfo");
                if (honeyInfoJson != null) {
                    UserProfile anchorProfile = UserProfile.fromJson(honeyInfoJson);
                    nickNameGroup.updateView(context, anchorProfile);
                    avatarGroup.updateView(context, anchorProfile);
                    tagText.setVisibility(VISIBLE);
                    String tagName = honeyInfoJson.optString("tagName");
                    tagText.setText(tagName);
                    // optString returns an empty string for a missing key, so a missing tagName
                    // hides the tag instead of leaving an empty label.
                    if (TextUtils.isEmpty(tagName)) {
                        tagText.setVisibility(GONE);
                    } else {
                        tagText.setVisibility(VISIBLE);
                    }
                    // A new rounded drawable is built on every bind, rounded by cornerRadius and
                    // colored from tagColor via StringUtil.parseColorHex.
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setCornerRadius(cornerRadius);
                    String tagColor = honeyInfoJson.optString("tagColor");
                    gradientDrawable.setColor(StringUtil.parseColorHex(tagColor));
                    tagText.setBackground(gradientDrawable);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                anchorInfoView.setVisibility(INVISIBLE);
            }
        } else {
            anchorInfoView.setVisibility(INVISIBLE);
        }
        // Runs for every non-null bean, whether or not the anchor footer parsed.
        setItemTag(this, itemBean, data.index);
    }
}
