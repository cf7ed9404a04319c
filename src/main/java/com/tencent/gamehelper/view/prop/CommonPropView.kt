/*
 * Shows one purchasable prop as a card. bindPropInfo fills the images, name, description, prices,
 * sale tag, a deadline countdown and an action button from a PropInfo, and keeps that info and the
 * message id in fields that later callbacks read. The exposure callback and the button click both
 * report statistics built from those same fields, so they report only after a successful bind.
 * Depending on type and which fields are filled, the button toggles a presale reservation through
 * subscribe, opens jumpUrl, or routes the button URI. The countdown is a nested CountDownTimer
 * that rewrites timerText every second and is cancelled when the view leaves the window.
 */
package com.tencent.gamehelper.view.prop

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.modulebasecommon.LayoutIds
import com.tencent.gamehelper.modulebasecommon.ViewIds
import com.tencent.gamehelper.netscene.BaseRequester
import com.tencent.gamehelper.router.JumpRouter
import com.tencent.gamehelper.router.UrlRouter
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.view.TGTToast
import com.tencent.gamehelper.view.downloadbutton.DownloadButtonCallback
import com.tencent.gamehelper.view.downloadbutton.ExposureLayout
import com.tencent.wegame.common.imageloader.load
import java.util.Properties
import kotlin.jvm.internal.Ref

open class CommonPropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ExposureLayout(context, attrs, defStyleAttr) {
    private var propInfo: PropInfo ? = null
    private var appointButton: TextView? = null
    private var saleText : TextView? = null
    private var priceLayout:View? = null
    private var goodsImage: ImageView? = null
    private var nameText: TextView? = null
    private var goodsTextView: TextView? = null
    private var presentPriceText: TextView? = null
    private var originalPriceText: TextView? = null
    private var timerText: TextView? = null
    private var backgroundImage: ImageView? = null
    private var frameImage: ImageView? = null
    /**
     * Created on a bind whose end time is still in the future, then cancelled in
     * onDetachedFromWindow; it holds a reference to this view and writes into timerText.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Message id from the last non-null bind; both the exposure and the click statistics send it,
     * falling back to an empty string.
     */
    private var infoId: String? = ""

    init {
        initView(context)
    }

    protected fun getLayoutId(): Int {
        return LayoutIds.common_prop_view
    }

    fun initView(context: Context?){
        // Inflates into this view itself, so the lookups below find its own children; an id
        // missing from the layout leaves its field null, and every later ?. call on it does
        // nothing.
        LayoutInflater.from(context).inflate(getLayoutId(), this)
        backgroundImage = findViewById(ViewIds.prop_background)
        frameImage = findViewById(ViewIds.prop_frame)
        goodsImage = findViewById(ViewIds.prop_goods_image)
        nameText = findViewById(ViewIds.prop_goods_name)
        goodsTextView = findViewById(ViewIds.prop_goods_text)
        appointButton = findViewById(ViewIds.prop_button)
        timerText = findViewById(ViewIds.prop_timer)
        priceLayout = findViewById(ViewIds.prop_price_layout)
        presentPriceText = findViewById(ViewIds.prop_present_price)
        saleText = findViewById(ViewIds.prop_sale_text)
        originalPriceText = findViewById(ViewIds.prop_original_price)
        // Assigning flags replaces all other paint flags with strike-through, so the original
        // price is drawn crossed out.
        originalPriceText?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
        setOnClickListener{
            onRootClick(it)
        }
        appointButton?.setOnClickListener{
            onAppointButtonClick(this, context, it)
        }

        // perform runs when the card becomes visible and reports only if a PropInfo has already
        // been bound; onReset only logs.
        setExposureCallback(object : DownloadButtonCallback() {
            override fun onReset() {
                Log.d("CommonPropView","CommonPropView hide------->>>>>")
            }

            override fun perform() {
                Log.d("CommonPropView","CommonPropView visible------->>>>>")
                propInfo?.let {
                    //道具实际曝光
                    val properties = Properties().apply {
                        put("type", it.type)
                        put("goodsId",it.goodsId ?: "")
                        put("goodsName",it.goodsName ?: "")
                        put("infoId", infoId ?: "")
                    }
                    GameStat.reportEventWithProperties("401", "90055", properties)
                }
            }
        })
    }

    /**
     * A null info hides the card and keeps the earlier propInfo and infoId; otherwise both are
     * stored for the click and exposure handlers and every part of the card is refreshed.
     */
    fun bindPropInfo(info: PropInfo?, msgInfoId: String?) {
        if(info == null){
            visibility = View.GONE
            return
        }

        propInfo = info
        infoId = msgInfoId
        visibility = View.VISIBLE
        load(info.goodsImg, goodsImage)
        load(info.background, backgroundImage)
        load(info.frameImg, frameImage)
        nameText?.text = Html.fromHtml(info.goodsName)
        if (TextUtils.isEmpty(info.goodsText)) {
            goodsTextView?.visibility = View.GONE
        } else {
            goodsTextView?.visibility = View.VISIBLE
            goodsTextView?.text = Html.fromHtml(info.goodsText)
        }
        // With PropInfo.parse output both prices are always non-empty formatted strings, so the
        // row hides only for objects built some other way.
        if (TextUtils.isEmpty(info.presentPrice) && TextUtils.isEmpty(info.originalPrice)) {
            priceLayout?.visibility = View.GONE
        } else {
            priceLayout?.visibility = View.VISIBLE
            presentPriceText?.text = Html.fromHtml("￥" + info.presentPrice)
            // Equal prices, for example both "19.99", hide the struck-through original so that
            // only one price is shown.
            originalPriceText?.visibility = if (TextUtils.equals(info.presentPrice, info.originalPrice)) View.GONE else View.VISIBLE
            originalPriceText?.text = Html.fromHtml("￥" + info.originalPrice)
        }

        if(TextUtils.isEmpty(info.saleText)){
            saleText?.visibility = View.GONE
        }else{
            saleText?.visibility = View.VISIBLE
            saleText?.text = Html.fromHtml(info.saleText)
        }

        //倒计时
        val textMsg = Ref.ObjectRef<String>().also { it.element = "截止" }
        // The suffix defaults to the deadline word, and types 2 and 3 switch it to the start word.
        // The holder is shared with Countdown, so the static label and the ticking label use the
        // same word.
        when (info.type) {
            2,3 -> {
                textMsg.element = "开始"
            }
        }

        countDownTimer?.cancel()
        countDownTimer = null

        // endTime is in milliseconds because parse multiplies seconds by 1000. Zero or less hides
        // the timer, a past time shows the finished label at once, and a future time counts down
        // the remaining difference.
        if (info.endTime > 0L) {
            val offsetTime = info.endTime - System.currentTimeMillis()
            if (offsetTime > 0L) {
                timerText?.visibility = View.VISIBLE

                // Any earlier timer was cancelled above, so this bind starts its own countdown.
                countDownTimer = Countdown(offsetTime, this@CommonPropView, textMsg)

                countDownTimer?.start()
            } else {
                timerText?.visibility = View.VISIBLE
                timerText?.text = "已${textMsg.element}"
            }
        } else {
            timerText?.visibility = View.GONE
        }

        updateButton(info)

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Colours the button from a hex string without '#', so "C54002" becomes "#C54002"; an
     * unparsable value is caught and the previous background stays. An empty buttonText falls back
     * to a label chosen by type, and for type 2 that label reflects the current subscribed flag.
     */
    private fun updateButton(info: PropInfo) {
        var buttonText: String? = info.buttonText
        var buttonColorStr: String? = info.buttonColor
        if (!TextUtils.isEmpty(buttonColorStr)){
            try{
                var buttonColor: Int = Color.parseColor("#" + buttonColorStr)
                appointButton?.setBackgroundColor(buttonColor)
            }catch (e: Exception){
                e.printStackTrace()
            }
        }


        if(TextUtils.isEmpty(buttonText)){
            when (info.type) {

                1 -> {
                    buttonText = "去结算"
                }

                2 -> {
                    buttonText = if (info.subscribed)  "已预约" else "预约"
                }

                3 -> {
                    buttonText = "去抽奖"
                }

                else -> {
                    buttonText = "去结算"
                }
            }
        }
        appointButton?.text = Html.fromHtml(buttonText)

    }

    /**
     * Ticks once a second over the remaining milliseconds. onFinish writes the same finished label
     * that bindPropInfo uses for an end time already in the past.
     */
    internal class Countdown(
        millisInFuture: Long,
        val propView: CommonPropView,
        val ref: Ref.ObjectRef<String>
    ) : CountDownTimer(millisInFuture, 1000) {
        override fun onFinish() {
            propView.timerText?.let {
                it.text = "已${ref.element}"
            }
        }

        /**
         * Shows only the largest units. 90,061,000 ms gives 1 day and shows only days. 3,725,000
         * ms gives 0 days, 1 hour, 2 minutes and 5 seconds and shows hours and minutes. Under one
         * hour it shows minutes and seconds.
         */
        override fun onTick(millisUntilFinished: Long) {
            propView.timerText?.visibility = View.VISIBLE
            val time = millisUntilFinished
            // The divisor 86,400,000 fits in Int; dividing the Long time keeps the result Long
            // until toInt.
            val days = (time / (1000 * 60 * 60 * 24)).toInt()
            val hours = (time / (1000 * 60 * 60) % 24).toInt()
            val minutes = (time / (1000 * 60) % 60).toInt()
            val seconds = (time / 1000 % 60).toInt()

            if (days > 0) {
                propView.timerText?.let {
                    it.text = Html.fromHtml("<font color=\"#DB2306\">$days" + "天</font>后${ref.element}")
                }
                return
            }

            if (hours > 0) {
                propView.timerText?.let {
                    it.text = Html.fromHtml("<font color=\"#DB2306\">$hours" + "时${minutes}分</font>后${ref.element}")
                }
                return
            }

            propView.timerText?.let {
                it.text = Html.fromHtml("<font color=\"#DB2306\">$minutes" + "分${seconds}秒</font>后${ref.element}")
            }
        }
    }

    companion object{
        // Empty handler: the card consumes clicks on itself
        @Suppress("UNUSED_PARAMETER")
        private fun onRootClick(view: View){
        }

        /**
         * Type 2 toggles the reservation. For other types, an empty button field falls back to
         * jumpUrl, opened with the current sub-game id under "game_ID", and a non-empty button is
         * routed as a URI. The click statistic is reported after whichever branch ran, with the
         * same fields as the exposure report.
         */
        private fun onAppointButtonClick(view: CommonPropView, context: Context?, button: View){
            view.propInfo?.also {
                if(it.type == 2){
                    view.subscribe()
                }else if(TextUtils.isEmpty(it.button)){
                    val jumpUrl = it.jumpUrl
                    if(!jumpUrl.isNullOrEmpty()){
                        val bundle = Bundle()
                        bundle.putInt("game_ID", AccountMgr.getInstance().getCurrentSubGameId())
                        UrlRouter.openUrlWithBundle(view.context, jumpUrl, bundle)
                    }
                }else{
                    JumpRouter.jumpByUri(context, it.button)
                }

                val properties = Properties().apply {
                    put("type", it.type)
                    put("goodsId",it.goodsId ?: "")
                    put("goodsName",it.goodsName ?: "")
                    put("infoId", view.infoId ?: "")
                }
                GameStat.reportEventWithProperties("401", "90056", properties)
            }
        }
    }

    /**
     * Sends goodsId to the presale endpoint and does nothing before a bind. The same request
     * serves reserving and cancelling. On success the toast is chosen from the flag before it
     * flips, then the flag is toggled and the button text and colour are redrawn. On failure only
     * the returned message is shown.
     */
    fun subscribe(){
        this@CommonPropView.propInfo?.run {
            BaseRequester.request(
                cmd ="/game/usersubscribepresale",
                paramFiller = {
                    put("goodsId", goodsId ?: "");
                },

                onSuccess = {
                        TGTToast.showToast(context, if (!subscribed) "预约成功" else "已取消预约");
                        subscribed = !subscribed;
                        //显示已预约按钮
                        if (!subscribed) {
                            appointButton?.text = "预约";
                            appointButton?.setBackgroundColor(Color.parseColor("#C54002"));
                        } else {
                            appointButton?.text = "已预约";
                            appointButton?.setBackgroundColor(Color.parseColor("#958F8C"));
                        }
                },
                onFailure = {
                    TGTToast.showToast(context, it.msg);
                }
            )
        }
    }
}
