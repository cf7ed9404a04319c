/*
 * Shows every entry of one promotion as a grid screen. The static start method puts the promotion
 * into a bundle inside the intent, and onCreate reads it back using the same two keys. setupViews
 * then picks the column count from the promotion's show count and gives the promotion to
 * ChannelallItemAdapter.
 */
package com.tencent.gamehelper.ui.information.channel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.ui.information.model.InfoPromotion;

public class ChannelAllActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ChannelallItemAdapter adapter;
    private InfoPromotion promotion;

    private void setupViews() {
        // At most 4 columns; 3 when the promotion gives no count
        int gridCount = 3;
        // Worked example: showcount 6 gives min(6, 4) = 4 columns, and showcount 2 gives 2
        // columns. Zero or a negative value keeps the default of 3.
        if (promotion.showcount > 0) {
            gridCount = Math.min(promotion.showcount, 4);
        }
        recyclerView = (RecyclerView) findViewById(BizInfoResourceIds.channelAllList);
        adapter = new ChannelallItemAdapter(this, promotion);
        recyclerView.setAdapter(adapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, gridCount);
        recyclerView.setLayoutManager(layoutManager);
        // The promotion's title replaces the fixed title set in onCreate, but only when it is
        // non-empty.
        if (promotion != null && !TextUtils.isEmpty(promotion.title)) {
            setTitle(promotion.title);
        }
    }

    public static void start(Context context, InfoPromotion promotion) {
        // Without a promotion or a context, nothing is started.
        if (promotion == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, ChannelAllActivity.class);
        Bundle bundle = new Bundle();
        // These key names must match the ones read back in onCreate.
        bundle.putParcelable("CHANNE_INFO_PROMOTION", promotion);
        intent.putExtra("PROMOTION_BUNDLE", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewIds.activityChannelAll);
        // Default title, which setupViews overrides when the promotion carries one.
        setTitle("全部");
        Intent intent = getIntent();
        if (intent != null) {
            // Any exception while reading the bundle is caught, and promotion keeps its prior
            // value.
            try {
                Bundle bundle = intent.getBundleExtra("PROMOTION_BUNDLE");
                promotion = bundle.getParcelable("CHANNE_INFO_PROMOTION");
            }
            catch (Exception e) {
            }
        }
        // Runs after setContentView because it looks up the list view in that layout.
        setupViews();
    }


}
