/*
 * Shows a single-choice list of report reasons loaded from cached game settings and submits a
 * report about a target passed in intent extras. start packs userId, type and originKey into the
 * intent, and onCreate reads them back. Tapping a row or its checkbox sets selectedReason and
 * redraws the list. Submitting needs a selection and sends ReportScene with the reason's 1-based
 * index and the current game id. It then posts EventReportSuccess, and for type 6 it also posts a
 * feed-item delete event with originKey parsed as a long.
 */
package com.tencent.gamehelper.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.broadcastevents.EventReportSuccess;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.ReportScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.toast.ToastUtil;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 举报页面
 */
public class ReportActivity extends BaseActivity {

    /**
     * Reason strings, filled once in onCreate and read directly by ReasonAdapter; selectedReason
     * indexes into this list, with -1 meaning nothing is chosen.
     */
    private List reasons = new ArrayList();
    //用户Id
    private String userId = null;
    //举报类型
    private int reportType = -1;
    //原始Key
    private String originKey = null;
    //选中的举报原因
    private int selectedReason = -1;
    //举报原因ListView
    private ListView reasonListView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        setTitle("举报");

        // The action bar's custom right_button becomes the submit button.
        TextView finishView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.right_button);
        finishView.setText("提交");
        finishView.setVisibility(View.VISIBLE);
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedReason < 0) {
                    //未选择举报原因时提示
                    ToastUtil.makeText(ReportActivity.this, "请选择举报原因！", Toast.LENGTH_SHORT).show();
                    return;
                }
                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                if (gameItem != null) {
                    // Positions are 0-based but the reason sent is 1-based: the third row sends 3.
                    ReportScene request = new ReportScene(userId, reportType, selectedReason + 1, originKey, gameItem.f_gameId);
                    SceneCenter.getInstance().sendWithPriority(request);
                    // The success toast is shown at once, without waiting for a response to the
                    // request.
                    TGTToast.showCenterPicToast("举报成功");

                    //发送举报完成事件
                    EventCenter.getInstance().postObjectByType(new EventReportSuccess(userId, reportType, selectedReason + 1, originKey, gameItem.f_gameId));

                    //举报类型为6时，同时通知删除对应的stage feed item
                    if (reportType == 6) {
                        // Stays 0 when originKey is null or not numeric; the delete event is still
                        // posted with 0.
                        long stageContentId = 0;
                        try {
                            stageContentId = Long.parseLong(originKey);
                        } catch (Exception exception) {
                        }
                        EventCenter.getInstance().postEventWithData(EventId.ON_STG_FEED_ITEM_DEL, stageContentId);
                    }
                }
                // Runs on every path past the selection check, so with no current game the page
                // closes without sending anything.
                finish();
            }
        });
        //初始化举报原因列表
        List reason = GameSettingCacheManager.getStringList("reportReason");
        // A null cache result leaves the list empty, and then the selection check can never pass.
        if (reason != null) {
            reasons.addAll(reason);
        }

        reasonListView = (ListView) findViewById(R.id.reason_list);
        final ReasonAdapter adapter = new ReasonAdapter(this);
        reasonListView.setAdapter(adapter);
        reasonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Row taps and checkbox taps, handled in ReasonAdapter.onClick, both set the same
                // selection, then redraw so exactly one box is checked.
                selectedReason = position;
                adapter.notifyDataSetChanged();
            }
        });

        userId = getIntent().getStringExtra("userId");
        // Defaults to 0 when no type extra is present.
        reportType = getIntent().getIntExtra("type", 0);
        originKey = getIntent().getStringExtra("originKey");
        selectedReason = -1;
    }

    public static void start(Context context, String userId, int type, String originKey) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("type", type);
        intent.putExtra("originKey", originKey);
        context.startActivity(intent);
    }

    private class ReasonAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater inflater = null;

        public ReasonAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return reasons.size();
        }

        @Override
        public Object getItem(int position) {
            return reasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused; text, checked state, tag and listener are all reset below
            // on every bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_report_reason, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.reason_text);
            textView.setText((CharSequence) reasons.get(position));
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.reason_check);
            if (selectedReason == position) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // The shared onClick reads the row position from this tag.
            checkBox.setTag(R.id.tag_position, position);
            checkBox.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Sets the clicked checkbox's row as the selection and redraws, which clears the
            // previous box.
            int position = (int)v.getTag(R.id.tag_position);
            selectedReason = position;
            notifyDataSetChanged();
        }
    }
}
