/*
 * Custom RelativeLayout that inflates its agree layout and holds the member container, two texts
 * and the action button. A click on the button posts a task to the app's main handler. That task
 * launches NearbyBattleLauncher with msgInfo if msgInfo is set, calls agreeCallback if it is set,
 * then shows a toast.
 */
package com.tencent.gamehelper.ui.region.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.speed.R;
import com.tencent.gamehelper.ui.region.NearbyBattleLauncher;
import com.tencent.gamehelper.view.TGTToast;

public class RegionBattleAgreeView extends RelativeLayout {

    private Context context;
    private LinearLayout memberLayout; // 成员容器
    private TextView descText, mainText;
    private Button functionButton; // 功能按钮
    private MsgInfo msgInfo; // 消息
    private AgreeCallback agreeCallback;
    public RegionBattleAgreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as the root adds the children straight into this layout, so
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.region_battle_agree_view, this);
        memberLayout = (LinearLayout) findViewById(R.id.member_layout);
        descText = (TextView) findViewById(R.id.desc_text);
        mainText = (TextView) findViewById(R.id.main_text);
        functionButton = (Button) findViewById(R.id.function_btn);
        functionButton.setOnClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.function_btn:
                    // Posted, so it runs after the click returns; the callback and toast run even
                    // when msgInfo is null.
                    AppContextHolder.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (msgInfo != null) {
                                NearbyBattleLauncher.launch(context, msgInfo);
                            }
                            if (agreeCallback != null) {
                                agreeCallback.onAgree();
                            }
                            TGTToast.showToast("go!");
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };
}
