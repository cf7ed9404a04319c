package com.tencent.gamehelper.personcenter.roleinfo.speedm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.common.util.ktx.JsonExtKt;
import com.tencent.gamehelper.games.GameLayoutIds;
import com.tencent.gamehelper.games.GameResIds;
import com.tencent.gamehelper.games.GameViewIds;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.personcenter.battle.common.seasonoverview.SeasonOverviewListener;
import com.tencent.gamehelper.router.JumpRouter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片区域内容
 */

public class RoleAreaInfoView extends RelativeLayout {
    private ImageView badgeImage;	// 标注
    private ImageView rankIcon;    	// 状态图标
    private TextView nameText; 		// 游戏角色名
    private TextView levelText;     // 游戏角色信息一(等级)
    private TextView stateText;     // 游戏角色信息二（大区信息）
    private View seasonView;		// 赛季区域
    private View detailView;		// 详细信息区域

    private RoleCardItemData roleData;

    public RoleAreaInfoView(Context context) {
        super(context);

        initViews();
    }

    public RoleAreaInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public RoleAreaInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    // 布局单项
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(GameLayoutIds.roleAreaInfo, this);

        // 查找元素控件
        seasonView = findViewById(GameViewIds.roleSeason);
        nameText = findViewById(GameViewIds.roleName);
        levelText = findViewById(GameViewIds.roleLevel);
        stateText = findViewById(GameViewIds.roleArea);
        rankIcon = findViewById(GameViewIds.roleRankIcon);
        badgeImage = findViewById(GameViewIds.roleBadge);
        detailView = findViewById(GameViewIds.roleDetail);

        // 需要隐藏的元素默认设置空字符串，避免露出
        nameText.setText("");
        levelText.setText("");
        stateText.setText("");

        // 设置点击监听
        seasonView.setOnClickListener(clickListener);
        detailView.setOnClickListener(clickListener);
    }

    // 更新在线状态图标
    static void setRankIcon(ImageView rankImage, int type) {
        switch (type) {
            case 1:
                rankImage.setImageResource(GameResIds.onlineStatusIcon1);
                break;
            case 2:
                rankImage.setImageResource(GameResIds.onlineStatusIcon2);
                break;
            default:
                rankImage.setImageResource(GameResIds.onlineStatusIconDefault);
                break;
        }
    }

    // 元素点击回调
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	if (roleData == null) {
        		return;
			}

            if (v == detailView) {
                if (!roleData.highlighted) {
                    return;
                }

                JSONObject representJump = roleData.jumpBag;
                if (representJump != null) {
                	JSONObject paramJson = JsonExtKt.optJsonObject(representJump, "param");
                    if (paramJson != null) {
						try {
							paramJson.put("roleId", roleData.roleId);
							representJump.put("param", paramJson.toString());
						} catch (JSONException ignore) {
						}
					}
					JumpRouter.jumpWithJsonObject(getContext(), representJump);
				}
			} else if (v == seasonView) {
				SeasonOverviewListener listener = seasonListener;
                if (listener != null) {
                    listener.onSeasonClick(v, roleData.roleId, roleData.serverId);
                }
			}
		}
    };

    // 赛季区域点击监听
    SeasonOverviewListener seasonListener;

	// 更新item view
    public void updateView(RoleCardItemData data) {
        this.roleData = data;
        if (roleData == null) {
            return;
        }

        nameText.setText(roleData.roleName);
        levelText.setText("" + roleData.level);
        stateText.setText(roleData.areaName);
        setRankIcon(rankIcon, roleData.onlineStatus);
        badgeImage.setVisibility(roleData.highlighted ? GONE : VISIBLE);
        if (GameManager.isNewCommon()) {
        	badgeImage.setVisibility(GONE);
		}
        detailView.setVisibility(roleData.highlighted ? VISIBLE : GONE);
    }
}
