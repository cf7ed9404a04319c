/*
 * Screen that lists the devices the account has logged in on. onCreate sets the layout, builds the
 * list with a header whose title shows the count, and then requests the device log from the
 * server. The response is parsed on the listener's thread into LoginDevice entries. Only the final
 * update of the header and adapter is posted to the UI thread. A failed request and a reply that
 * is not an array both show the same retry toast.
 */
package com.tencent.gamehelper.ui.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.handmark.pulltorefresh.floating_header.HeaderFooterRecyclerView
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.netscene.SceneCenter
import com.tencent.gamehelper.netscene.base.MapParamNetScene
import com.tencent.gamehelper.netscene.base.ProtocolRequest
import com.tencent.gamehelper.netscene.base.ProtocolRequestListener
import com.tencent.gamehelper.netscene.base.ProtocolResponse
import com.tencent.gamehelper.settings.LayoutIds
import com.tencent.gamehelper.settings.ViewIds
import com.tencent.gamehelper.view.TGTToast
import org.json.JSONArray
import org.json.JSONObject

class LoginDeviceManagerActivity : BaseActivity() {

    lateinit var mRecyclerView: HeaderFooterRecyclerView
    lateinit var mAdapter: DeviceAdapter
    /**
     * Header title that is rewritten with the device count once data arrives.
     */
    lateinit var mHeaderTitle: TextView

    private fun initViews() {
        setTitle("登录设备管理")
        mRecyclerView = findViewById(ViewIds.recyclerview)
        mAdapter = DeviceAdapter()
        // Inflated without a parent, so the root's layout params are not taken from any container.
        val headerFooterView = LayoutInflater.from(this).inflate(LayoutIds.login_devices_header, null)
        val titleView: View = headerFooterView.findViewById(ViewIds.user_login_devices_title)
        mHeaderTitle = titleView as TextView
        mRecyclerView.addHeaderView(headerFooterView)
        mRecyclerView.adapter = mAdapter
    }

    private fun loadDeviceList() {
        // Sends the request immediately; the listener is called back for both outcomes.
        MapParamNetScene.Builder().setCmd("/user/getlogindevicelog")
            .setProtocolRequestListener(object : ProtocolRequestListener {
                override fun onRequestFailed(cmd: String?, request: ProtocolRequest?, response: ProtocolResponse?) {
                    TLog.d(TAG, "onRequestFailed" + " response : " + response?.resultMsg)
                    TGTToast.showToast(AppContextHolder.getContext(), "获取设备信息失败，请重试！")
                }

                override fun onRequestSucessed(cmd: String?, request: ProtocolRequest?, response: ProtocolResponse?) {
                    TLog.d(TAG, "onRequestSucessed" + " response : " + response?.getBusiResponse<Any>()?.toString())
                    val busiResp = response?.getBusiResponse<Any>()
                    // Covers a null response, a missing body, and a body of any other JSON type.
                    if (busiResp !is JSONArray) {
                        TGTToast.showToast(AppContextHolder.getContext(), "获取设备信息失败，请重试！")
                        return
                    }
                    val deviceList = mutableListOf<LoginDevice>()
                    for (i in 0 until busiResp.length()) {
                        val itemResp = busiResp.get(i)
                        // Elements that are not objects are skipped silently.
                        if (itemResp is JSONObject) {
                            val deviceName = itemResp.optString("device", "")
                            val loginTime = itemResp.optString("loginTime", "")
                            val isCurrentDevice = itemResp.optBoolean("isThisDevice", false)
                            // Entries with an empty or whitespace-only device name are dropped. A
                            // missing loginTime becomes an empty string, and a missing
                            // isThisDevice flag means false. For example, three items with one
                            // blank name give a list of two and a header count of 2.
                            if (!deviceName.isBlank()) {
                                deviceList.add(LoginDevice(deviceName, isCurrentDevice, loginTime))
                            }
                        }
                    }
                    // views are updated on the main thread
                    ThreadPool.runOnUiThread {
                        // An empty result leaves the header and the list unchanged and shows no
                        // message.
                        if (deviceList.size > 0) {
                            mHeaderTitle.text = "登录设备（${deviceList.size}）"
                            // The list is swapped whole, so a full data-set change is the matching
                            // notification.
                            mAdapter.devices = deviceList
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }

            }).build().let { SceneCenter.getInstance().sendWithPriority(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.login_device_manager_activity)
        initViews()
        // Runs after initViews, because the success callback writes to mHeaderTitle and mAdapter,
        // which are lateinit.
        loadDeviceList()
    }

    companion object {
        private const val TAG = "LoginDeviceManagerActivity"
    }
}
