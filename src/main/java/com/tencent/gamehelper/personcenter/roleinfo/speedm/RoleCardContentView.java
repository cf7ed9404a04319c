package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.games.GameLayoutIds;
import com.tencent.gamehelper.games.GameResIds;
import com.tencent.gamehelper.games.GameViewIds;
import com.tencent.gamehelper.utils.RoleJumpUtils;
import com.tencent.wegame.common.imageloader.ImageLoader;

/**
 * 卡片内容
 */

public class RoleCardContentView extends RelativeLayout {
    private ImageView cardImage;    // 卡片背景
    private ImageView avatarImage;  // 小头像
    private TextView titleText;     // 卡片标题
    private TextView subtitleText;  // 公会信息

    private ImageView retryButton;	// 重试按钮

    private ImageConfig imageOptions;

    private RoleCardItemData roleData;

    public RoleCardContentView(Context context) {
        super(context);

        initViews();
    }

    public RoleCardContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public RoleCardContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    // 布局单项
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(GameLayoutIds.roleCardContent, this);

        // 控件元素
        cardImage = findViewById(GameViewIds.roleCardImage);
        avatarImage = findViewById(GameViewIds.roleAvatar);
        retryButton = findViewById(GameViewIds.roleRetry);
        titleText = findViewById(GameViewIds.roleCardTitle);
        subtitleText = findViewById(GameViewIds.roleCardSubtitle);

        // 需要隐藏的item必须先设置成空字符串，避免item出现显示不正常问题
        titleText.setText("");
        subtitleText.setText("");

        initImageOptions();
    }

    // 图片加载配置
    private void initImageOptions() {

        imageOptions = new ImageConfig();
        int width = DensityUtils.dpToPx(getContext(), 420.0F);
        int height = DensityUtils.dpToPx(getContext(), 180.0F);
        imageOptions.setTargetSize(width, height);
    }

    private void setRetryVisible(boolean isShow) {
    	if (isShow) {
			cardImage.setImageResource(GameResIds.roleCardPlaceholder);
			retryButton.setVisibility(VISIBLE);
            retryButton.setOnClickListener(retryListener);
		} else {
            retryButton.setVisibility(GONE);
            retryButton.setOnClickListener(null);
		}
	}

    private void loadCardImage(String name) {
        ImageLoadListener listener = new ImageLoadListener() {
			@Override
			public void onImageStarted(String url) {

			}

			@Override
			public void onImageLoaded(String url, Object object) {
				onBitmapShown(url, (Bitmap) object);
			}

			@Override
			public void onImageFailed(String url, Exception e) {
				setRetryVisible(true);
			}

			@Override
			public void onImageProgress(String url, float progress) {

			}

			public void onBitmapShown(String url, Bitmap bitmap) {
				setRetryVisible(false);
			}
		};
		ImageLoader.displayImageWithListener(name, cardImage, imageOptions, listener);
    }

	// 重试按钮点击：重新加载卡片图片
	private View.OnClickListener retryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (roleData != null) {
				loadCardImage(roleData.rolePic);
			}
		}
	};

	// 元素点击回调
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (roleData == null || !roleData.highlighted) {
				return;
			}

			String friendIdText = String.valueOf(roleData.roleId);
			RoleJumpUtils.sendGameMessage(roleData.sortIndex, friendIdText, roleData.navigation);
		}
	};

    // 布局卡片区域信息
    public void updateView(RoleCardItemData data) {
        this.roleData = data;
        if (roleData == null) {
            return;
        }
        Log.d("RoleCardContentViewTag", "updateView:" + data.rolePic + "," );

        if (!TextUtils.isEmpty(roleData.rolePic) ) {
			loadCardImage(roleData.rolePic);
		} else {
			setRetryVisible(true);
		}

        ImageLoader.loadImage(roleData.divUrl, avatarImage);
        titleText.setText(roleData.coupleName);
        subtitleText.setText(roleData.guild);
    }
}
