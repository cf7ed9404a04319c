/*
 * A LinearLayout base for profile pages that inflates a layout chosen by the subclass, wires any
 * of five optional action buttons to itself, and shows only the buttons that fit the relationship
 * to a target user. bind stores the target id and the canAdd and canChat flags, then updateButtons
 * works out visibility from local friendship and blacklist state and hides the whole view when no
 * button is left. Clicks report stats and call PersonCenterManager, which posts FriendShipChange
 * events on success. When the target id is 0, only sharing is offered. prepareQrCode then puts a
 * QR image in the cache, starting with a bundled default and replacing it with a downloaded image
 * whose URL is kept in ConfigStore.
 */
package com.tencent.gamehelper.ui.personhomepage.newperson

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat

import com.tencent.bible.vangogh.ImageLoadListener
import com.tencent.common.util.BitmapUtil
import com.tencent.common.util.StringUtil
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.ResDrawables
import com.tencent.gamehelper.ResStrings
import com.tencent.gamehelper.account.AccountManager
import com.tencent.gamehelper.dialog.ConfirmDialogs
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.game.GameRegistry
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.global.ChannelUtils
import com.tencent.gamehelper.global.ConfigStore
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.manager.AppFriendShipManager
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.model.AppFriendShip
import com.tencent.gamehelper.netscene.ErrorInfo
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.statistics.StatisticsReporter2
import com.tencent.gamehelper.statistics.StatsReporter
import com.tencent.gamehelper.storage.AppFriendShipStorage
import com.tencent.gamehelper.ui.chat.ChatActivity
import com.tencent.gamehelper.utils.CommonUtils
import com.tencent.gamehelper.utils.FileUtil
import com.tencent.gamehelper.utils.ImageOptionsHolder
import com.tencent.gamehelper.view.ShareDialog
import com.tencent.gamehelper.view.TGTToast
import com.tencent.wegame.common.imageloader.ImageLoader

import java.io.File
import java.util.ArrayList

abstract class BaseRelationshipOpView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) :
    LinearLayout(context, attrs), View.OnClickListener {
    /**
     * These properties are declared before init, so their null initializers run before initViews
     * assigns them; moved below init, they would reset the found views to null.
     */
    private var chatView: View? = null
    private var addFriendView: View? = null
    private var blacklistView: View? = null
    private var optionView: View? = null
    private var shareView: View? = null
    /**
     * 0 is both the default and the id that updateButtons treats as the share-only case.
     */
    private var targetUserId: Long = 0L

    /**
     * These are set by prepareQrCode and read again by the image listener to build the same
     * ConfigStore key, so they must not change between the request and the load.
     */
    private var gameId: Int = 0
    private var channelId: String? = null
    /**
     * This is the cache path of the per-game, per-channel QR file; null stops QR preparation
     * early.
     */
    private var qrCodePath: String? = null
    /**
     * This is the file that share attaches: it points at the default image first and is replaced
     * once a downloaded image is saved.
     */
    private var qrCodeUri: Uri? = null
    private var avatarUrl: String? = null

    /**
     * The flags are nullable, and only an exact true shows a button, so null acts like false.
     */
    private var canChat: Boolean? = false
    private var canAdd: Boolean? = false

    /**
     * It is called from init before subclass properties exist, so implementations must return a
     * constant and not read their own fields.
     */
    abstract fun getLayoutId(): Int

    init {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        initViews()
    }

    /**
     * Every button id is optional: a layout without one leaves its field null, and all later uses
     * go through ?., so that button is simply ignored.
     */
    fun initViews() {
        optionView = findViewById<View>(IdRes.option_button)?.also {
            it.setOnClickListener(this)
        }
        chatView = findViewById<View>(IdRes.chat_button)?.also {
            it.setOnClickListener(this)
        }
        addFriendView = findViewById<View>(IdRes.add_friend_button)?.also {
            it.setOnClickListener(this)
        }
        blacklistView = findViewById<View>(IdRes.blacklist_button)?.also {
            it.setOnClickListener(this)
        }
        shareView = findViewById<View>(IdRes.share_button)?.also {
            it.setOnClickListener(this)
        }
    }

    /**
     * Dispatches by view id; only the chat and add-friend branches report a stat event before
     * acting.
     */
    override fun onClick(v: View) {
        if (v.id == IdRes.chat_button) {
            //私聊
            GameStat.reportEvent("560", "22820")
            openChat()
        } else if (v.id == IdRes.add_friend_button) {
            //加好友
            GameStat.reportEvent("560", "22821")
            addFriend()
        } else if (v.id == IdRes.blacklist_button) {
            //解除黑名单
            delBlacklist()
        } else if (v.id == IdRes.option_button) {
            onOptionClicked()
        } else if (v.id == IdRes.share_button) {
            share()//分享
        }
    }

    private fun onOptionClicked() {
    }

    /**
     * The dialog callback shows progress, re-queries the target's friend state and posts
     * FriendShipChange with type 1 and the returned canAdd and canChat; progress is hidden on both
     * success and error.
     */
    private fun delBlacklist() {
        ConfirmDialogs.showMessageDialog(context,
            "取消黑名单",
            resources.getText(ResStrings.del_blacklist_tip) as String,
            {
                (context as? BaseActivity)?.showProgress()
                // A null result still posts the event, with both flags null.
                PersonCenterManager.queryFriendState(targetUserId, {
                    val eventCenter = EventCenter.getInstance()
                    eventCenter.postObjectByType(
                        FriendShipChange(
                            1,
                            targetUserId,
                            it?.canAdd,
                            it?.canChat
                        )
                    )
                    (context as? BaseActivity)?.hideProgress()
                }, { errorInfo: ErrorInfo? ->
                    (context as? BaseActivity)?.hideProgress()
                    // A null error message shows an empty toast text.
                    TGTToast.showToast(errorInfo?.msg ?: "", 0)
                })
            }
        )
    }

    /**
     * Same flow as the blacklist callback but without a dialog: it uses event type 2, and progress
     * appears only when the context is a BaseActivity.
     */
    private fun addFriend() {
        (context as? BaseActivity)?.showProgress()
        PersonCenterManager.requestFollow(
            targetUserId,
            onSuccess = {
                EventCenter.getInstance().postObjectByType(
                    FriendShipChange(
                        2,
                        targetUserId, it?.canAdd, it?.canChat
                    )
                )
                (context as? BaseActivity)?.hideProgress()
            },
            onFailure = {
                (context as? BaseActivity)?.hideProgress()
                TGTToast.showToast(it?.msg ?: "", 0)
            })
    }

    private fun openChat() {
        // The own id is parsed from the account's user id string.
        val selfRoleId = StringUtil.parseLongSafe(AccountManager.getUserId())
        GameManager.isGatherGame()
        // The hard cast requires this view to sit directly in an Activity; any other context
        // throws ClassCastException.
        ChatActivity.openChatByRoleIds(
            context as Activity,
            targetUserId,
            0,
            selfRoleId,
            0,
            true,
            null
        )
        // The host Activity is finished half a second after the chat has been started.
        MainThreadHandler.handler.postDelayed({
            closeHostActivity()
        }, 500)
    }

    private fun closeHostActivity() {
        // Returns without effect when the context is not an Activity.
        val activity = (context as? Activity) ?: return
        activity.finish()
    }

    /**
     * Shares the app name, a description formatted from it and a URL built from the current game
     * id and channel. The local gameId shadows the field and is read fresh.
     */
    private fun share() {
        val platform = intArrayOf(1, 2, 3, 4)
        val summary = AppContextHolder.getContext().getString(ResStrings.app_name)
        val description = AppContextHolder.getContext().getString(
            ResStrings.share_summery,
            summary
        )
        val channel = ChannelUtils.getChannel()
        val gameId = GameRegistry.getCurrentGameId()
        val url = AppContextHolder.getContext().getString(
            ResStrings.qrcode_share_url,
            gameId, channel
        )
        val imgUrls = ArrayList<String>()
        // qrCodeUri is a file Uri, so its path is a local file; if prepareQrCode never ran or
        // nothing was saved, no image is attached.
        qrCodeUri?.path?.let {
            if (File(it).exists()) {
                imgUrls.add(it)
            }
        }

        val shareDialog = ShareDialog(CommonUtils.findActivity(this), -1)
        val bundle = Bundle()
        bundle.putBoolean("isQRCodeShare", true)
        shareDialog.setWebShareParams(
            platform,
            summary,
            description,
            url,
            imgUrls,
            bundle
        )
        shareDialog.show()
        //上报分享事件
        StatisticsReporter2.reportShare(url, summary, description, null)
        StatsReporter.reportQrCodeShare()
    }

    /**
     * Works in two stages: it first writes the bundled default QR drawable to a fixed cache file
     * and points qrCodeUri at it. It then uses the cached per-game file if ConfigStore holds a URL
     * for it and the file decodes, and otherwise requests a new URL.
     */
    private fun prepareQrCode() {
        gameId = GameRegistry.getCurrentGameId()
        channelId = ChannelUtils.getOriginalChannel()
        // With game id 10 and channel abc the name is twodimensioncode_10_abc.png; a null channel
        // becomes the text null in the name.
        val fileName = "twodimensioncode_" + gameId + "_" + channelId + ".png"
        val tmpDefaultPath =
            FileUtil.getCacheFilePath(context, "twodimensioncode_default.png")
        qrCodePath = FileUtil.getCacheFilePath(context, fileName)
        // Without a cache path nothing else runs, not even writing the default image.
        if (qrCodePath == null) {
            return
        }
        val defaultQrCode = ResourcesCompat.getDrawable(context.resources, ResDrawables.default_qr_code, null)
        val defaultBitmap: Bitmap? = BitmapUtil.drawableToBitmap(defaultQrCode)
        if (defaultBitmap != null && !TextUtils.isEmpty(tmpDefaultPath)) {
            FileUtil.saveBitmap(
                defaultBitmap,
                tmpDefaultPath!!,
                Bitmap.CompressFormat.PNG
            )
            qrCodeUri = Uri.fromFile(File(tmpDefaultPath))
        }
        val imgUrl =
            ConfigStore.getInstance().getString("two_dimension_code_img_" + gameId + "_" + channelId)
        // The stored URL only marks that a download succeeded before; the image itself is decoded
        // from qrCodePath, and a failed decode starts a new fetch.
        if (!TextUtils.isEmpty(imgUrl)) {
            val bitmap = FileUtil.decodeBitmapFile(qrCodePath)
            if (bitmap == null) {
                //本地不存在，重新下载
                fetchQrCodeImage()
            } else {
                qrCodeUri = Uri.fromFile(File(qrCodePath))
            }
        } else {
            fetchQrCodeImage()
        }
    }

    /**
     * No error callback is given, so a failed request leaves qrCodeUri on the default image.
     */
    private fun fetchQrCodeImage() {
        PersonCenterManager.fetchQrCode(
            onSuccess = { loadAvatar(it as? String) }
        )
    }

    /**
     * The URL is kept so that the listener can store it once the bitmap is saved; loading uses the
     * application context, not this view.
     */
    private fun loadAvatar(avatarUrl: String?) {
        this.avatarUrl = avatarUrl
        ImageLoader.loadImage(
            AppContextHolder.getContext(),
            avatarUrl, ImageOptionsHolder.defaultImageOptions,
            imageLoadListener
        )
    }

    /**
     * It is initialized after init has run, which is fine because only loadAvatar reads it, and
     * that runs after construction.
     */
    private val imageLoadListener = object : ImageLoadListener<Bitmap> {
        override fun onImageStarted(key: String) {
        }

        // Overwrites the per-game cache file, records the URL under the key that prepareQrCode
        // reads, and repoints qrCodeUri; a null bitmap or path changes nothing.
        override fun onImageLoaded(key: String, result: Bitmap?) {
            if (result != null) {
                if (qrCodePath != null) {
                    FileUtil.saveBitmap(
                        result,
                        qrCodePath!!,
                        Bitmap.CompressFormat.PNG
                    )
                    // This local key shadows the callback's key parameter.
                    val key = "two_dimension_code_img_" + gameId + "_" + channelId
                    ConfigStore.getInstance().putStringSync(key, avatarUrl)
                    qrCodeUri = Uri.fromFile(File(qrCodePath!!))
                }
            }
        }

        override fun onImageFailed(key: String, error: Exception) {
        }

        override fun onImageProgress(key: String, progress: Float) {
        }
    }

    /**
     * Each call recomputes all button visibility from scratch, so binding again with new flags
     * fully replaces the old state.
     */
    fun bind(targetUserId: Long, canAdd: Boolean?, canChat: Boolean?) {
        this.targetUserId = targetUserId
        this.canAdd = canAdd
        this.canChat = canChat
        updateButtons()
    }

    private fun updateButtons() {
        // The own profile, or a target on the contact blacklist, hides the whole view before any
        // button logic runs.
        if (AccountManager.isCurrentUin(targetUserId)
            || AppContactManager.getInstance().isBlack(targetUserId)
        ) {
            this.visibility = View.GONE
            return
        }

        // Every button starts hidden, so only the chosen branch below can show buttons.
        shareView?.visibility = View.GONE
        chatView?.visibility = View.GONE
        addFriendView?.visibility = View.GONE
        blacklistView?.visibility = View.GONE
        optionView?.visibility = View.GONE
        val selfRoleId = AccountManager.getUserIdAsLong()
        val appFriend = AppFriendShipManager.getInstance().isAppFriend(targetUserId, selfRoleId)
        val appBlackList =
            AppFriendShipManager.getInstance().isAppBlacklist(targetUserId, selfRoleId)
        val isVertRole = targetUserId == 0L
        Log.d(
            "CenterBottomView",
            "isVertRole:$isVertRole, appBlackList:$appBlackList, appFriend:$appFriend, canAdd:$canAdd, canChat:$canChat"
        )
        // The order of checks matters: id 0 wins, then the app blacklist, then friend, then
        // stranger. For example, a friend with canChat null shows no button, so the view ends
        // GONE.
        if (isVertRole) {
            shareView?.visibility = View.VISIBLE //分享
            prepareQrCode()
        } else if (appBlackList) {
            blacklistView?.visibility = View.VISIBLE //黑名单
        } else if (appFriend) {
            if (canChat == true) {
                chatView?.visibility = View.VISIBLE //私聊
            }
            //对方是我好友
        } else {
            //陌生人
            var appFriendShip: AppFriendShip? =
                AppFriendShipManager.getInstance().getShip(targetUserId, selfRoleId)
            // A stranger with no stored record gets a new one of type 1 for this pair, and the
            // record is written through addOrUpdate on every bind.
            if (appFriendShip == null) {
                appFriendShip = AppFriendShip()
                appFriendShip.f_userId = targetUserId
                appFriendShip.f_belongToUserId = selfRoleId
                appFriendShip.f_type = 1
            }
            AppFriendShipStorage.getInstance().addOrUpdate(appFriendShip, false)
            if (canAdd == true) {
                addFriendView?.visibility = View.VISIBLE //加好友
            }
            if (canChat == true) {
                chatView?.visibility = View.VISIBLE //私聊
            }
            blacklistView?.visibility = View.GONE
        }
        // The view stays visible only if at least one button is visible; optionView is never shown
        // in this method, so it never decides the outcome.
        val show =
            chatView?.visibility == View.VISIBLE || addFriendView?.visibility == View.VISIBLE || optionView?.visibility == View.VISIBLE || blacklistView?.visibility == View.VISIBLE || shareView?.visibility == View.VISIBLE
        this.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object
}
