/*
 * Lists the deactivation conditions the user has not met, as passed in by the caller, with one
 * inflated row per condition showing its name. Closing the screen returns 10000, which the
 * base-class chain turns into closing every deactivation screen started with request code 900.
 */
package com.tencent.gamehelper.ui.account.deactive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.gamehelper.settings.LayoutIds;
import com.tencent.gamehelper.settings.ViewIds;
import com.tencent.gamehelper.ui.account.deactive.conditions.Conditions;

import java.util.ArrayList;
import java.util.List;

/**
 * 未满足条件列表界面
 */
public class DeactiveConditionsListActivity extends DeactiveBaseActivity {
    private List conditions;

    /**
     * A null list starts nothing. The items must be Parcelable, because they travel as a
     * parcelable array-list extra under the key conditions.
     */
    public static final void start(Activity from, ArrayList conditions, int requestCode) {
        if (conditions == null) {
            return;
        }
        Intent intent = new Intent(from, DeactiveConditionsListActivity.class);
        intent.putParcelableArrayListExtra("conditions", conditions);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityDeactiveConditionsList);
        setTitle("无法注销");
        conditions = getIntent().getParcelableArrayListExtra("conditions");
        ViewGroup container = (ViewGroup) findViewById(ViewIds.conditionsContainer);
        // Each row is inflated with attachToRoot false and then added explicitly, so the
        // container's layout params apply and the row is attached only once.
        for (int i = 0; i < conditions.size(); i++) {
            Conditions cond = (Conditions) conditions.get(i);
            View itemView = LayoutInflater.from(this).inflate(LayoutIds.itemDeactiveCondition, container, false);
            TextView text = (TextView) itemView.findViewById(ViewIds.conditionName);
            text.setText(cond.name);
            container.addView(itemView);
        }
        findViewById(ViewIds.conditionsCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same code as the cancel button, so the caller unwinds instead of continuing.
                setResult(10000);
                finish();
            }
        });
    }
}
