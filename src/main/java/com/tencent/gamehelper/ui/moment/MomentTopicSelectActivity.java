/*
 * Lets the user pick a moment topic. The screen lists recently used topics from local storage, or
 * a hot-topic list from the server when none are stored, and typing in the search box starts a
 * debounced server search. Every topic is shown and submitted in the form #name#. A tap on a row
 * or the keyboard Done action goes through submitTopic, which asks the server to check the topic;
 * on success saveTopicAndFinish puts it at the front of the stored recent list and returns it to
 * the caller. The searching flag and pendingKeyword are shared by the text watcher, the delayed
 * search runnable and the shared network callback, so only one search is in flight at a time.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentLayoutRes;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CheckTopicScene;
import com.tencent.gamehelper.netscene.HotTopicListScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.TopicSearchScene;
import com.tencent.gamehelper.utils.CommonUtils;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentTopicSelectActivity extends BaseActivity {
    private EditText searchInput;
    private ListView topicList;
    /**
     * Topics passed in by the caller under the "topics" extra; rows whose text matches one of
     * them, ignoring case, get a checked box. Null until loadTopics reads the intent.
     */
    private ArrayList selectedTopics;
    private TopicAdapter adapter;
    /**
     * True from the moment searchRunnable starts a search until netCallback handles the response
     * or the search box is cleared. While it is set, no new search starts and edits are reverted
     * to pendingKeyword.
     */
    private boolean searching;
    /** Bumped when the search box is cleared, so that responses to earlier searches are dropped. */
    private int searchSeq;
    /**
     * Keyword of the search in flight; netCallback puts it, wrapped in '#', at the top of the
     * results. Reset to empty once the response arrives.
     */
    private String pendingKeyword;
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the Done action is consumed; returning false for other actions leaves them to
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (SoftKeyboardUtils.isSoftKeyboardShowing(searchInput)) {
                    SoftKeyboardUtils.hideSoftKeyboard(searchInput);
                }
                if (searchInput.getText() == null) {
                    return true;
                }
                String result = searchInput.getText().toString();

                if (TextUtils.isEmpty(result)) {
                    return true;
                }
                if (!TextUtils.isEmpty(result)) {
                    // Wraps the typed text so it passes submitTopic's format check, e.g. "abc"
                    // becomes "#abc#" and "#abc" also becomes "#abc#".
                    if (!result.startsWith("#")) {
                        result = "#" + result;
                    }
                    if (!result.endsWith("#")) {
                        result = result + "#";
                    }
                }
                submitTopic(result);
                return true;
            }
            return false;
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The tag is the row text set by TopicAdapter.getView, already in #name# form; getItem
            // returns null, so the tag is the only way to recover the tapped topic.
            if (view != null && view.getTag() != null && view.getTag() instanceof CharSequence) {
                CharSequence charSequence = (CharSequence) view.getTag();
                submitTopic(charSequence.toString());
            }
        }
    };

    private void submitTopic(final String result) {
        if (TextUtils.isEmpty(result)) {
            return;
        }
        // A topic needs at least one character between the two '#' marks: "#a#" (length 3) passes,
        // while "##" or "#" is rejected with a toast.
        if (result.length() <= 2 || !result.startsWith("#") || !result.endsWith("#")) {
            TGTToast.showToast("非法输入");
            return;
        }
        showProgress("请稍后...");
        // The server check is made for the current game; the progress dialog stays up until
        // onNetEnd.
        BaseNetScene netScene = new CheckTopicScene(result, AccountMgr.getInstance().getCurrentGameId());
        netScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int code, int subCode, final String error, JSONObject sceneData, Object userData) {
                hideProgress();
                if (code == 0 && subCode == 0) {
                    // Success means both codes are zero. Saving and finishing run on the UI
                    // thread, and only while the activity is still alive, because the response may
                    // arrive after the user has left.
                    if (!isDestroyed_()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveTopicAndFinish(result);
                            }
                        });
                    }
                } else {
                    showToast("" + error);
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    /**
     * Shared by the hot-list request and the keyword search, so both build the same list: the
     * keyword first (if any), then each non-empty server name in #name# form.
     */
    private SceneResultListener netCallback = new SceneResultListener() {
        @Override
        public void onNetEnd(int code, int subCode, String errMsg, JSONObject sceneData, Object userData) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // pendingKeyword is read before it is cleared below, so the typed keyword can
                    // still head the results. For a hot-list request it is null or empty, and no
                    // extra row is added.
                    String from = pendingKeyword;
                    if (!TextUtils.isEmpty(from)) {
                        if (!from.startsWith("#")) {
                            from = "#" + from;
                        }
                        if (!from.endsWith("#")) {
                            from = from + "#";
                        }
                    }
                    // Clearing the flag here, on success or failure, is what lets the next delayed
                    // search run.
                    if (searching) {
                        searching = false;
                        pendingKeyword = "";
                    }
                    // On failure the current list is left unchanged and only the error is shown.
                    if (code != 0 || subCode != 0) {
                        TGTToast.showToast("" + errMsg);
                        return;
                    }
                    List topics = new ArrayList();
                    if (!TextUtils.isEmpty(from)) {
                        topics.add(from);
                    }
                    // A response without data or data.list still replaces the list, leaving only
                    // the keyword row; e.g. searching "abc" with no list shows just "#abc#".
                    JSONObject sceneDataJson = sceneData.optJSONObject("data");
                    if (sceneDataJson == null) {
                        adapter.setTopics(topics);
                        return;
                    }
                    JSONArray topicArray = sceneDataJson.optJSONArray("list");
                    if (topicArray == null) {
                        adapter.setTopics(topics);
                        return;
                    }
                    for (int i = 0; i < topicArray.length(); ++i) {
                        JSONObject topic = topicArray.optJSONObject(i);
                        // Entries without a name are skipped. Names are wrapped the same way as
                        // typed input, so server entries share the keyword row's format.
                        if (topic != null && !TextUtils.isEmpty(topic.optString("name"))) {
                            String name = topic.optString("name");
                            if (!name.startsWith("#")) {
                                name = "#" + name;
                            }
                            if (!name.endsWith("#")) {
                                name = name + "#";
                            }
                            topics.add(name);
                        }
                    }
                    adapter.setTopics(topics);
                }
            });
        }
    };

    private void requestTopicList() {
        BaseNetScene netScene = new HotTopicListScene();
        netScene.setCallback(netCallback);
        SceneCenter.getInstance().sendWithPriority(netScene);
    }


    /**
     * List adapter over topic strings; setTopics replaces the whole content, and null clears it.
     */
    private class TopicAdapter extends BaseAdapter {
        private List items;

        public TopicAdapter() {
            items = new ArrayList();
        }

        public void setTopics(List topics) {
            items.clear();
            if (topics != null) {
                items.addAll(topics);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused through convertView.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(AppContextHolder.getContext());
                convertView = inflater.inflate(MomentLayoutRes.item_moment_topic, null);
            }
            TextView text = (TextView) convertView.findViewById(MomentIdRes.topic_name);
            text.setText((CharSequence) items.get(position));
            // The shown text is stored as the tag, which itemClickListener reads back on a tap.
            convertView.setTag(text.getText());
            // The check box appears only when isCFTypeGatherGame is true. Every bound row first
            // makes it visible, so a reused row that was hidden before shows it again; when
            // isDNFIP is also true, unselected rows hide it instead of showing an empty box.
            if (GameManager.isCFTypeGatherGame()) {
                CheckBox cbStatus = (CheckBox) convertView.findViewById(MomentIdRes.topic_check);
                cbStatus.setVisibility(View.VISIBLE);
                if (isTopicSelected((String) items.get(position))) {
                    cbStatus.setChecked(true);
                } else {
                    if (GameManager.isDNFIP() ) {
                        cbStatus.setVisibility(View.GONE);
                    }
                    cbStatus.setChecked(false);
                }
            }
            return convertView;
        }
    }

    /**
     * Match ignores case, so "#ABC#" matches a selected "#abc#". Empty topics and empty selected
     * entries never match, and a null or empty selection returns false.
     */
    private boolean isTopicSelected(String topic) {
        if (TextUtils.isEmpty(topic)) {
            return false;
        }
        if (selectedTopics != null && selectedTopics.size() > 0) {
            Iterator iterator = selectedTopics.iterator();
            while (iterator.hasNext()) {
                String selectTopic = (String) iterator.next();
                if (TextUtils.isEmpty(selectTopic)) {
                    continue;
                }
                if (selectTopic.equalsIgnoreCase(topic)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void searchTopic(String name) {
        // Stored before sending so that netCallback can put the keyword at the top of the results.
        pendingKeyword = name;
        BaseNetScene netScene = new TopicSearchScene(name);
        final int seq = searchSeq;
        netScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int code, final int subCode, final String errMsg, final JSONObject sceneData, final Object userData) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seq == searchSeq) {
                            netCallback.onNetEnd(code, subCode, errMsg, sceneData, userData);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(netScene);
    }

    /**
     * The stored recent list is shown when present; otherwise the hot list is fetched from the
     * server. The selected topics are read from the intent again on every call, including each
     * time the search box is cleared.
     */
    private void loadTopics() {
        boolean getCache = restoreCachedTopics();
        if (!getCache) {
            requestTopicList();
        }
        Intent intent = getIntent();
        if (intent != null) {
            selectedTopics = (ArrayList) intent.getSerializableExtra("topics");
        }
    }

    private boolean restoreCachedTopics() {
        // A missing or malformed stored value makes the JSONArray constructor throw. cache then
        // stays null and false is returned, so the caller falls back to the server list.
        String cacheString = MmkvPrefs.getDefault().getString4("MOMENT_TOPIC_LIST");
        JSONArray cache = null;
        boolean getCache = false;
        try {
            cache = new JSONArray(cacheString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (cache != null && cache.length() > 0) {
            List topics = new ArrayList();
            for (int i = 0; i < cache.length(); ++i) {
                String name = cache.optString(i);
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                if (!name.startsWith("#")) {
                    name = "#" + name;
                }
                if (!name.endsWith("#")) {
                    name = name + "#";
                }
                topics.add(name);
            }
            // Returns true whenever the stored array is non-empty, even if every entry was empty
            // and the list shown is empty.
            adapter.setTopics(topics);
            getCache = true;
        }
        return getCache;
    }

    private void saveTopicAndFinish(String topic) {
        // Keeps a most-recent-first list of at most 20 topics under the same key that
        // restoreCachedTopics reads.
        String cacheString = MmkvPrefs.getDefault().getString4("MOMENT_TOPIC_LIST");
        JSONArray cache = null;
        try {
            cache = new JSONArray(cacheString);
        } catch (JSONException e) {
            cache = new JSONArray();
        }
        boolean exist = false;
        for (int i = 0; i < cache.length(); ++i) {
            if (TextUtils.equals(topic, cache.optString(i))) {
                exist = true;
            }
        }
        // A new topic goes in front of the existing entries; a topic already stored keeps its
        // current place and does not move to the front.
        if (!exist) {
            JSONArray newArray = new JSONArray();
            newArray.put("" + topic);
            for (int i = 0; i < cache.length(); ++i) {
                newArray.put(cache.opt(i));
            }
            cache = newArray;
        }
        // Keeps only the first 20 entries and drops the oldest; e.g. with 20 stored and a new
        // topic added, the array holds 21 and the last one is removed.
        if (cache.length() > 20) {
            JSONArray newArray = new JSONArray();
            for (int i = 0; i < 20; ++i) {
                try {
                    newArray.put(cache.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            cache = newArray;
        }
        // The list is saved before the result is set; the chosen topic goes back to the caller
        // under the "key" extra.
        MmkvPrefs.getDefault().putStringSync("MOMENT_TOPIC_LIST", cache.toString());
        Intent intent = new Intent();
        intent.putExtra("key", topic);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void initViews() {
        searchInput = (EditText) findViewById(MomentIdRes.topic_search_input);
        CommonUtils.setupEditText(searchInput, true);
        topicList = (ListView) findViewById(MomentIdRes.topic_list);
        adapter = new TopicAdapter();
        topicList.setAdapter(adapter);
        topicList.setOnItemClickListener(itemClickListener);
        searchInput.setOnEditorActionListener(editorActionListener);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box drops the search results and brings back the stored or hot
                // list.
                if (s.length() == 0) {
                    searchSeq++;
                    searching = false;
                    pendingKeyword = "";
                    adapter.setTopics(null);
                    loadTopics();
                    return;
                }
                // While a search is in flight, edits are undone by putting pendingKeyword back.
                // The watcher is detached during setText so that this change does not re-enter
                // afterTextChanged.
                if (searching && !TextUtils.isEmpty(pendingKeyword)) {
                    searchInput.removeTextChangedListener(this);
                    searchInput.setText(pendingKeyword);
                    searchInput.setSelection(pendingKeyword.length());
                    searchInput.addTextChangedListener(this);
                } else {
                    // Each edit cancels the pending search and schedules a new one 500 ms later,
                    // so typing "abc" quickly sends a single search for "abc".
                    MainThreadHandler.getHandler().removeCallbacks(searchRunnable);
                    MainThreadHandler.getHandler().postDelayed(searchRunnable, 500);
                }
            }
        });
    }

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips when a search is already in flight. The text is read when this runs, not when
            // the edit was made.
            if (searching) {
                return;
            }
            String searchText = searchInput.getText().toString();
            if (TextUtils.isEmpty(searchText)) {
                adapter.setTopics(null);
                loadTopics();
            } else {
                searching = true;
                searchTopic(searchText);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(MomentStringRes.topic_select_title);
        setContentView(MomentLayoutRes.activity_moment_topic_select);
        // initViews must come first, because restoreCachedTopics and netCallback write to the
        // adapter it creates.
        initViews();
        loadTopics();
    }

    @Override
    protected void onDestroy() {
        MainThreadHandler.getHandler().removeCallbacks(searchRunnable);
        super.onDestroy();
    }
}
