/*
 * Shows download tasks in an expandable list split into an unfinished group and a finished group.
 * onCreate reads an optional key and tag from the launch intent, builds the two titles and two
 * matching maps, registers download and install listeners, then reports a page-show event. Every
 * callback and onResume call refreshView, which moves to the UI thread, sorts every task from
 * ZTSDKApiForDownload into the maps and notifies the adapter. Listeners are released in onDestroy.
 * groupMaps and groupTitles must keep the same index order.
 */
package com.tencent.mna.ztsdk.download;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.tencent.hook.MATIHookConfig;
import com.tencent.mna.ztsdk.api.ChannelInfoBuilder;
import com.tencent.mna.ztsdk.api.DownloadItem;
import com.tencent.mna.ztsdk.api.DownloadListener;
import com.tencent.mna.ztsdk.api.PageInfoBuilder;
import com.tencent.mna.ztsdk.api.ZTSDKApiForDownload;
import com.tencent.mna.ztsdk.downloadutil.DownloadItemHolder;
import com.tencent.mna.ztsdk.downloadutil.GroupTitle;
import com.tencent.mna.ztsdk.download.install.InstallHelper;
import com.tencent.mna.ztsdk.install.InstallDialog;
import com.tencent.mna.ztsdk.report.module.ZTReportShowAndClickKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadResultActivity extends Activity {
    private static final String TAG = "DownloadManagerActivity";
    /**
     * Index 0 is the unfinished map and index 1 the finished map. Each map is keyed by the
     * download ID as a string, and after each update a listed task sits in only one of them.
     */
    private final ArrayList<HashMap<String, DownloadItemHolder>> groupMaps = new ArrayList<>();
    /**
     * Empty defaults let the show report below still be built when the intent lacks these extras.
     */
    private String primaryKey = "";
    private String extraInfo = "";
    private ArrayList<GroupTitle> groupTitles = new ArrayList<>();
    private ExpandableListView expandableList;
    private DownloadResultAdapter adapter = null;

    @Override
    public void finish() {
        setIntent(null);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_tencent_ztsdk_activity_download_result);


        findViewById(R.id.com_tencent_ztsdk_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A failure while reading extras is only printed and leaves the empty defaults in place.
        try {
            if (getIntent().hasExtra(InstallDialog.INTENTI_KEY_GLOBAL_KEY)) {
                primaryKey = getIntent().getStringExtra(InstallDialog.INTENTI_KEY_GLOBAL_KEY);
            }
            if (getIntent().hasExtra(InstallDialog.INTENTI_KEY_GLOBAL_INFO)) {
                extraInfo = getIntent().getStringExtra(InstallDialog.INTENTI_KEY_GLOBAL_INFO);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        expandableList = (ExpandableListView) findViewById(R.id.com_tencent_ztsdk_download_info_list);
        groupTitles = new ArrayList<>();
        groupTitles.add(new GroupTitle("下载中"));
        groupTitles.add(new GroupTitle("已下载"));

        HashMap<String, DownloadItemHolder> completeMap = new HashMap<>();
        HashMap<String, DownloadItemHolder> unCompleteMap = new HashMap<>();
        // Insertion order matters: the unfinished map must be index 0 to match the first title,
        // and the finished map index 1 to match the second.
        groupMaps.add(unCompleteMap);
        groupMaps.add(completeMap);

        // These are undone in onDestroy, which removes the download listener and sets the install
        // listener back to null.
        ZTSDKApiForDownload.addDownloadListener(downloadListener);
        InstallHelper.INSTANCE.setInstallListener(installListener);
        adapter = new DownloadResultAdapter(groupTitles, groupMaps, this);
        expandableList.setAdapter(adapter);
        // Both groups start open.
        expandableList.expandGroup(0);
        expandableList.expandGroup(1);
        refreshView();

        ZTReportShowAndClickKt.reportAction(
                "download_result",
                "ztsdk_event_show",
                ChannelInfoBuilder.getBuilder().primarykey(primaryKey)
                        .pageInfo(PageInfoBuilder.getBuilder().pageName("download_result").build())
                        .fromPageInfo(PageInfoBuilder.getBuilder().pageName("app").build())
                        .tag(extraInfo).build(),
                null
        );

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZTSDKApiForDownload.removeDownloadListener(downloadListener);
        InstallHelper.INSTANCE.setInstallListener(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume picks up task changes made while the activity was not in front.
        refreshView();
    }

    /**
     * Any install change triggers a full rebuild of both groups.
     */
    InstallHelper.InstallListener installListener = new InstallHelper.InstallListener() {
        @Override
        public void onInstallChanged() {
            Log.d(TAG, "onSuccess");
            refreshView();
        }
    };

    /**
     * Every callback logs and refreshes. refreshView posts to the UI thread, so these may be
     * called from any thread.
     */
    DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onStart(DownloadItem item) {
            Log.d(TAG, "onStart:" + item.toString());
            refreshView();
        }

        @Override
        public void onProgress(DownloadItem item) {
            Log.d(TAG, "onProgress:" + item.toString());
            refreshView();
        }

        @Override
        public void onComplete(String savePath, DownloadItem item) {
            Log.d(TAG, "onComplete:" + item.toString());
            refreshView();
            // 非自动安装的逻辑流程为在下载成功后提示是否立即安装
            if (!item.isAutoInstall()) {
                // Passes this activity, the item's action key and tag, the URL, the saved path and
                // the package name; the last argument is a fixed label string.
                MATIHookConfig.installWithDialogAPP(
                        DownloadResultActivity.this,
                        ChannelInfoBuilder.getBuilder().primarykey(item.getActionKey()).tag(item.getExtraInfo()).build(),
                        item.getDownloadURL(),
                        savePath,
                        item.getPackageName(),
                        "com.tencent.mna.ztsdk.download.DownloadResultActivity$b.onComplete"
                );
            }
        }

        @Override
        public void onFail(int errorCode, String reason, DownloadItem item) {
            Log.d(TAG, "onFail: errorCode:" + errorCode + ";" + item.toString());
            refreshView();
        }

        @Override
        public void onPause(DownloadItem item) {
            Log.d(TAG, "onPause:" + item.toString());
            refreshView();
        }

        @Override
        public void onWait(DownloadItem item) {
            Log.d(TAG, "onWait:" + item.toString());
            refreshView();
        }

        @Override
        public void onDelete(DownloadItem item) {
            Log.d(TAG, "onDelete:" + item.toString());
            // updateTaskGroups only adds or moves entries and never drops one whose task is gone,
            // so both maps are emptied and rebuilt from getAllTask.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    groupMaps.get(0).clear();
                    groupMaps.get(1).clear();
                }
            });
            refreshView();
        }
    };

    void refreshView() {
        // Changing the maps and notifying the adapter both happen on the UI thread, so the list
        // never reads half-updated maps.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateTaskGroups();
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Sorts every task by status. For example, a task with ID 7 and status 4 is stored under "7"
     * in the finished map and removed from the unfinished one. Any other status moves it the
     * opposite way.
     */
    void updateTaskGroups() {
        List<DownloadItem> tasks = ZTSDKApiForDownload.getAllTask();
        for (DownloadItem task : tasks) {
            // Only statuses 4 and 5 go to the finished group; every other value goes to the
            // unfinished group.
            if (task.getStatus() == 5 ||
                    task.getStatus() == 4) {
                // An existing holder is kept, so a finished task's entry is created only once.
                if (!groupMaps.get(1).containsKey(String.valueOf(task.getDownloadID()))) {
                    groupMaps.get(1).put(String.valueOf(task.getDownloadID()), new DownloadItemHolder(task));
                }
                // Removing the key from the other map stops a task that changed state from showing
                // in both groups.
                groupMaps.get(0).remove(String.valueOf(task.getDownloadID()));
            } else {
                if (!groupMaps.get(0).containsKey(String.valueOf(task.getDownloadID()))) {
                    groupMaps.get(0).put(String.valueOf(task.getDownloadID()), new DownloadItemHolder(task));
                }
                // A task that is back to an unfinished status leaves the finished group here.
                groupMaps.get(1).remove(String.valueOf(task.getDownloadID()));
            }
        }
    }
}
