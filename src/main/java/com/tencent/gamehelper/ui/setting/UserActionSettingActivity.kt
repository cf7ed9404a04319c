/*
 * Shows two privacy rows, who can see my followers and who can see my visits, and keeps each one
 * in step with a server setting. onCreate sends a UserConfigScene request and fills the list with
 * both rows set to "visible to everyone" until the reply arrives; the reply is read by
 * handleUserConfig and applied on the UI thread. Tapping a row opens a bottom menu, sends a
 * SetConfigScene through SceneCenter with a progress indicator shown, and on success rewrites that
 * row's SettingData and rebinds its holder. Values are always 1 (everyone) or 2 (self only), the
 * same numbers as the two row types.
 */
package com.tencent.gamehelper.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.dialog.MenuItem
import com.tencent.gamehelper.dialog.CommonBottomDialog
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.netscene.SceneResultListener
import com.tencent.gamehelper.netscene.SetConfigScene
import com.tencent.gamehelper.netscene.UserConfigScene
import com.tencent.gamehelper.settings.R
import org.json.JSONObject

class UserActionSettingActivity : BaseActivity() {
    companion object {
        private const val TAG = "BaseActivity"
        /**
         * Used both as a row type and as the "visible to everyone" value, so the value 1 and the
         * follow row share this number.
         */
        private const val ACTION_TYPE_FOLLOW = 1
        /**
         * Used both as the visit row type and as the "visible only to self" value;
         * SettingViewHolder.bind treats only this value as self only.
         */
        private const val ACTION_TYPE_VISIT = 2
    }

    lateinit var recyclerView: RecyclerView
    lateinit var adapter: SettingAdapter

    /**
     * Kept as a field so the same listener instance is handed to the UserConfigScene in
     * requestUserConfig.
     */
    private var callback: SceneResultListener = SceneResultListener { errCode, errType, errDesc, jsonResp, netscene ->
        handleUserConfig(errCode, errType, errDesc, jsonResp, netscene)
    }

    /**
     * Runs from the scene callback, so it hands off to runOnUiThread before touching the adapter;
     * on any nonzero errCode or errType nothing happens and the rows keep their current values.
     */
    private fun handleUserConfig(
        errCode: Int,
        errType: Int,
        errDesc: String?,
        jsonResp: JSONObject?,
        netscene: Any?
    ) {
        TLog.d(TAG, "UserConfig = $jsonResp")
        if (errCode == 0 && errType == 0) {
            val data = jsonResp!!.optJSONObject("data")
            // A server flag of 1 means "visible only to self" (2), otherwise "visible to everyone" (1)
            val noFollow = data.optInt("noBeFollow", 0)
            val recordType = if (noFollow == 1) ACTION_TYPE_VISIT else ACTION_TYPE_FOLLOW
            // Same mapping for the visit row, for example noViewRecord 1 gives 2 (self only) and 0
            // or a missing key gives 1.
            val noViewRecord = data.optInt("noViewRecord", 0)
            val visitType = if (noViewRecord == 1) ACTION_TYPE_VISIT else ACTION_TYPE_FOLLOW
            runOnUiThread {
                populateSettings(recordType, visitType)
            }
        }
    }

    /**
     * Rebuilds the whole list on every call, so the server reply replaces the default rows from
     * onCreate rather than updating them.
     */
    private fun populateSettings(recordType: Int, visitType: Int) {
        val settings = mutableListOf(
            SettingData(
                "哪些人可以看到我的粉丝",
                ACTION_TYPE_FOLLOW,
                "玩家访问您的首页时是否可见被关注的用户",
                recordType
            ),
            SettingData(
                "哪些人可以看到我的访问",
                ACTION_TYPE_VISIT,
                "玩家访问您的首页时是否可见今日访问您首页的用户",
                visitType
            )
        )
        // A full notifyDataSetChanged is needed because the list object is replaced outright.
        adapter.items = settings
        adapter.notifyDataSetChanged()
    }

    private fun initViews() {
        recyclerView = findViewById(R.id.setting_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = SettingAdapter(this)
        recyclerView.adapter = adapter
    }

    /**
     * Holds the activity so it can show and hide progress and check whether the activity was
     * destroyed before applying a reply.
     */
    class SettingAdapter(private val context: UserActionSettingActivity) :
        RecyclerView.Adapter<SettingViewHolder>() {

        var items: List<SettingData> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
            // Inflated without a parent, so layout params are set by hand just below to make each
            // row fill the width and wrap its content.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.setting_manager_item_view, null)
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val holder = SettingViewHolder(view)
            // The listener captures this holder, so a later successful change rebinds exactly the
            // row that was tapped.
            holder.setOnItemClickListener { v -> onItemClick(holder, v) }
            return holder
        }

        override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Reads the row data from the view tag that bind sets, so the click always acts on the
         * data bound last; a view without a SettingData tag is ignored.
         */
        private fun onItemClick(holder: SettingViewHolder, view: View) {
            val data = view.tag
            if (data is SettingData) {
                // The follow row writes the noBeFollow key and every other type writes
                // noViewRecord, the same keys handleUserConfig reads.
                val key = if (data.type == ACTION_TYPE_FOLLOW) {
                    "noBeFollow"
                } else {
                    "noViewRecord"
                }
                val activity = BaseActivity.getCurrentActivity()
                CommonBottomDialog.createWithItems(
                    activity,
                    MenuItem("所有人可见") {
                        // Value 1 goes out as noValue 0; only when the request succeeds is the
                        // local value changed, and the row is rebound in place without notifying
                        // the adapter.
                        requestSetting(key, ACTION_TYPE_FOLLOW) { success ->
                            if (success) {
                                data.value = 1
                                holder.bind(data)
                            }
                        }
                    },
                    MenuItem("仅自己可见") {
                        // For example, choosing this on the visit row sends key noViewRecord with
                        // value 2, which requestSetting turns into noValue 1; on success the row
                        // shows "仅自己可见".
                        requestSetting(key, 2) { success ->
                            if (success) {
                                data.value = 2
                                holder.bind(data)
                            }
                        }
                    }
                )
            }
        }

        /**
         * Turns the 1 or 2 choice into the server's flag: 2 becomes 1 and anything else becomes 0.
         * The progress shown here is hidden only in onSettingApplied.
         */
        private fun requestSetting(configKey: String, configValue: Int, callback: (Boolean) -> Unit) {
            val noValue = if (configValue == ACTION_TYPE_VISIT) 1 else 0
            val netscene = SetConfigScene(noValue, configKey)
            context.showProgress("正在设置")
            netscene.setCallback(SceneResultListener { errCode, errType, errDesc, jsonResp, _ ->
                onSettingResponse(callback, errCode, errType, errDesc, jsonResp)
            })
            SceneCenter.getInstance().sendWithPriority(netscene)
        }

        private fun onSettingResponse(
            callback: (Boolean) -> Unit,
            errCode: Int,
            errType: Int,
            errDesc: String?,
            jsonResp: JSONObject?
        ) {
            // Once the activity is destroyed, the reply is dropped: the progress is not hidden and
            // the caller's callback is never invoked.
            if (context.isDestroyed_) {
                return
            }
            val success = errCode == 0 && errType == 0
            context.runOnUiThread {
                onSettingApplied(success, callback)
            }
        }

        /**
         * Hides the progress before reporting, on both success and failure, so the indicator never
         * outlives the reply while the activity is alive.
         */
        private fun onSettingApplied(success: Boolean, callback: (Boolean) -> Unit) {
            context.hideProgress()
            if (success) {
                callback(true)
            } else {
                callback(false)
            }
        }
    }

    class SettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.setting_title)
        private val descriptionView: TextView = itemView.findViewById(R.id.setting_momo)
        private val valueView: TextView = itemView.findViewById(R.id.setting_value)

        /**
         * A null item leaves the view unchanged. Storing the item in the tag is what onItemClick
         * relies on to find the row's data.
         */
        fun bind(data: SettingData?) {
            data ?: return
            itemView.tag = data
            titleView.text = data.title ?: ""
            descriptionView.text = data.description ?: ""
            // Any value other than 2, including 0 or an unexpected number, is shown as visible to
            // everyone.
            valueView.text = if (data.value == ACTION_TYPE_VISIT) {
                "仅自己可见"
            } else {
                "所有人可见"
            }
        }

        fun setOnItemClickListener(listener: View.OnClickListener) {
            itemView.setOnClickListener(listener)
        }
    }

    /**
     * Mutable so a successful change can update the value in place and rebind without rebuilding
     * the list.
     */
    class SettingData(
        var title: String?,
        var type: Int,
        var description: String?,
        var value: Int
    )

    /**
     * The request goes out before the views exist; its reply is applied through runOnUiThread,
     * while the default rows filled here cover the wait.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_action_setting)
        requestUserConfig()
        setTitle(getString(R.string.user_action_setting_title))
        initViews()
        populateSettings(ACTION_TYPE_FOLLOW, ACTION_TYPE_FOLLOW)
    }

    fun requestUserConfig() {
        val netscene = UserConfigScene()
        netscene.setCallback(callback)
        SceneCenter.getInstance().sendWithPriority(netscene)
    }
}
