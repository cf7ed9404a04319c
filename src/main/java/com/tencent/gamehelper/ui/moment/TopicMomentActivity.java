/*
 * Hosts the native topic page unless the Flutter router opens the topic instead, and both the
 * start helper and onCreate try the router first. Otherwise onCreate reads the topic from the
 * intent, adds a TopicMomentFragment with its id, name and tab index, and registers a local
 * broadcast receiver. Each new instance then broadcasts its hash code and topic id, so any older
 * instance showing the same topic finishes and only one page per topic stays open. The list
 * adapter calls updateTotalDesc to pass the topic's total description to the fragment.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.router.FlutterRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.ui.momentnew.TopicMomentFragment;
import com.tencent.gamehelper.utils.StatusBarUtil;

import java.util.Properties;

public class TopicMomentActivity extends BaseActivity {
    private TopicItem topic;
    private int tabIndex;
    private TopicMomentFragment topicFragment;

    /**
     * A serialized "topic" extra takes priority. Without it, a topic is built from the "id" and
     * "name" extras, so a null topic passed to start ends with id 0 and a null name.
     */
    private void readIntentData(){
        Intent intent = getIntent();
        topic = (TopicItem) intent.getSerializableExtra("topic");
        if (topic == null) {
            topic = new TopicItem();
            topic.id = intent.getIntExtra("id", 0);
            topic.name = intent.getStringExtra("name");
        }

        // Defaults to the first tab.
        tabIndex = intent.getIntExtra("tabIndex",0);

    }

    private void initTitleBar(){
        hideInternalActionBar();
        findViewById(MomentResIds.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                finish();
			}
		});

        // Both the back button and the title layout are shifted for the status bar.
        View flTitleBar = findViewById(MomentResIds.title_back);
        StatusBarUtil.adjustViewsForStatusBar(this, null, flTitleBar);

        flTitleBar = findViewById(MomentResIds.title_layout);
        StatusBarUtil.adjustViewsForStatusBar(this, null, flTitleBar);
    }

    private void showTopicFragment(){
        setContentView(MomentIdRes.activity_topic_moment);
        initTitleBar();
        setTitle(topic.name);
        topicFragment = new TopicMomentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("topicid", topic.id);
        bundle.putString("topicname", topic.name);
        bundle.putInt("tabIndex", tabIndex);
        topicFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(MomentResIds.fragment_container, topicFragment);
        // commitAllowingStateLoss lets the add go through even if the activity state was already
        // saved.
        ft.commitAllowingStateLoss();
    }

    /**
     * Returns without starting anything when the router handles the topic; a null topic always
     * takes the native path.
     */
    public static void start(Context context, TopicItem topic) {
        if (topic != null &&
                FlutterRouter.INSTANCE.openTopicDetail(context, topic.id, topic.getPureName())) {
            return;
        } else {
            Intent intent = new Intent(context, TopicMomentActivity.class);
            intent.putExtra("topic", topic);
            context.startActivity(intent);
        }
    }

    /**
     * Does nothing until showTopicFragment has created the fragment, for example after a restored
     * onCreate.
     */
    public void updateTotalDesc(final String totalDesc, final int tagId) {
        if (topicFragment != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    topicFragment.setCacheKey(totalDesc,tagId);
                }
            });
        }
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A restored instance only sets its layout and title: no fragment is added here, and no
        // receiver is registered.
        if(savedInstanceState != null){
            readIntentData();
            setContentView(MomentIdRes.activity_topic_moment);
            initTitleBar();
            setTitle(topic.name);
            return;
        }
        readIntentData();
        // Checked again here so that intents which bypass start are redirected too.
        if (topic!=null && FlutterRouter.INSTANCE.openTopicDetail(this, topic.id, topic.getPureName())) {
            finish();
            return;
        }
        showTopicFragment();

        // The receiver is registered before the broadcast is sent, so this instance also gets its
        // own broadcast; the hash code check in finishReceiver keeps it open.
        IntentFilter intentFilter = new IntentFilter(TopicMomentActivity.class.getName());
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).registerReceiver(finishReceiver, intentFilter);
        Intent intent = new Intent();
        intent.setAction(TopicMomentActivity.class.getName());
        intent.putExtra("KEY_HASHCODE", hashCode());
        //不同的话题,不能finish
        intent.putExtra("KEY_ID", topic.id);
        LocalBroadcastManager.getInstance(AppContextHolder.getContext()).sendBroadcast(intent);

        Properties prop = new Properties();
        prop.put("topicId", topic.id);
        if (topic.name != null) {
            prop.put("topicName", topic.name);
        }
        prop.put("tabIndex", tabIndex);

        GameStat.reportEvent("600", "23435");
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also runs when onCreate returned early without registering; any exception is only
        // printed.
        try {
            LocalBroadcastManager.getInstance(AppContextHolder.getContext()).unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes this page when another instance announces the same topic id; a broadcast from this
     * instance itself is ignored by comparing hash codes.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getIntExtra("KEY_HASHCODE", 0);
            long id = intent.getLongExtra("KEY_ID", 0);
            if (TopicMomentActivity.this.hashCode() != flag && id == topic.id) {
                finish();
            }
        }
    };

}
