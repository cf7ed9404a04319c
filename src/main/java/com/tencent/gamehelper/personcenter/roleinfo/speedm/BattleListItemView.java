package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.games.GameLayoutIds;
import com.tencent.gamehelper.games.GameViewIds;
import com.tencent.wegame.common.imageloader.ImageLoader;

/**
 * 飙车历史单项
 */

public class BattleListItemView extends LinearLayout {
    private ImageView logoImage;
    private TextView nameText;
    private TextView rankText;
    private TextView winRateText;
    private TextView kdaText;
    private ImageView heroIcon1;
    private ImageView heroIcon2;

    private ImageConfig imageOptions;

    public BattleListItemView(Context context) {
        super(context);

        initViews();
    }

    public BattleListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public BattleListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    // 布局单项
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(GameLayoutIds.battleListItem, this);

        // 初始化控件元素
        logoImage = findViewById(GameViewIds.battleLogo);
        nameText = findViewById(GameViewIds.battleName);
        rankText = findViewById(GameViewIds.battleRank);
        winRateText = findViewById(GameViewIds.battleWinRate);
        kdaText = findViewById(GameViewIds.battleKda);
        heroIcon1 = findViewById(GameViewIds.battleHeroIcon1);
        heroIcon2 = findViewById(GameViewIds.battleHeroIcon2);

        initImageOptions();
    }

    // 图片加载配置
    private void initImageOptions() {

        imageOptions = new ImageConfig();
    }

    // 通用加载图片处理
    private static void loadImage(ImageView imageView, String url, ImageConfig imageOptions) {
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(url) || imageOptions == null) {
            imageView.setVisibility(INVISIBLE);
            return;
        }
        imageView.setVisibility(VISIBLE);
        ImageLoader.displayImage(url, imageView, imageOptions);
    }

    // 更新item view
    public void bindData(BattleRecord record) {
        if (record == null) {
            return;
        }
        ImageLoader.displayImage(record.info, logoImage, imageOptions);
        nameText.setText(record.finishTime + "  ");
        rankText.setText(record.value);
        winRateText.setText(record.key);
        kdaText.setText(record.key2);

        loadImage(heroIcon1, record.value3, imageOptions);
        loadImage(heroIcon2, record.value4, imageOptions);
    }
}
