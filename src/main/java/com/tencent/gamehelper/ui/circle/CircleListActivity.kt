/*
 * Screen listing one circle's moments. It reads the circle's tag, id, game and label from the
 * launching intent, builds a ContextWrapper describing the circle, and hosts a CircleListFragment
 * with these as arguments. The floating create button opens SubmitMomentActivity with the circle
 * id filled in, and the label id too when it is numeric.
 */
package com.tencent.gamehelper.ui.circle

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.IdRes
import com.tencent.gamehelper.ResourceIdsH
import com.tencent.gamehelper.game.GameRegistry
import com.tencent.gamehelper.manager.AccountMgr
import com.tencent.gamehelper.ui.moment.ContextWrapper
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity
import com.tencent.gamehelper.utils.TeamCodeUtil
import com.tencent.skin.SkinImageView

class CircleListActivity : BaseActivity(), View.OnClickListener {
    private var circleTag: String = ""
    private var circleTagType: Int = -1
    private var circleId: Long = 0
    private var circleGameId: Int = 0
    private var circleLabelId: String = ""
    private var circleWrapper = ContextWrapper()
    private lateinit var createImageView: SkinImageView

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResourceIdsH.layoutCircleList)
        createImageView = findViewById(IdRes.circleListCreateFloat)
        createImageView.setOnClickListener(this)
        // Missing extras fall back to empty strings and zeros, so whenever an intent exists
        // circleTagType becomes 0 rather than its -1 default.
        intent?.let {
            circleTag = it.getStringExtra("circleTag") ?: ""
            circleTagType = it.getIntExtra("circleTagType", 0)
            circleId = it.getLongExtra("circleId", 0)
            circleGameId = it.getIntExtra("circleGameId", 0)
            circleLabelId = it.getStringExtra("circleLabelId") ?: ""
        }


        title = circleTag

        circleWrapper.init(1, 0, 6)
        circleWrapper.momentIncomeType = 9
        circleWrapper.isInCircle = true
        circleWrapper.circleId = circleId
        circleWrapper.barid = 0
        circleWrapper.gameId = circleGameId
        // A zero or negative game id from the intent falls back to the currently registered game.
        if(circleWrapper.gameId <= 0) {
            circleWrapper.gameId = GameRegistry.getCurrentGameId()
        }
        // When the wrapper's scene is 0, the circle's own game is used; otherwise the account's
        // current game is used.
        circleWrapper.sceneGameId = if(circleWrapper.scene == 0) circleWrapper.gameId
        else AccountMgr.getInstance().currentGameId
        val fragment = CircleListFragment()
        val bundle = Bundle()
        bundle.putInt("tagType", circleTagType)
        bundle.putBoolean("refreshEnable", true)
        bundle.putString("label", circleTag)
        bundle.putString("labelId", circleLabelId)
        bundle.putParcelable("circleWrapper", circleWrapper)
        //默认不进行懒加载
        bundle.putBoolean("enableLazyLoad", false)

        fragment.arguments = bundle
        // commitAllowingStateLoss lets the add go through even after state has been saved, but
        // then the add is not part of that saved state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(IdRes.fragmentContainer, fragment)
                    .commitAllowingStateLoss()
        }
    }

    override fun onClick(v: View?) {
        // When TeamCodeUtil.isTeamCodeAllowed returns true, the click does nothing.
        if(TeamCodeUtil.isTeamCodeAllowed(this)) return
        val intent = Intent(this, SubmitMomentActivity::class.java)
        intent.putExtra("fromPage", CircleListActivity::class.java.simpleName)
        intent.putExtra("circle_id", circleWrapper.circleId)
        intent.putExtra("SUBMIT_TYPE", 2)
        try {
            // A non-numeric or empty label id throws here and the exception is swallowed, so the
            // publish page gets no tag extra.
            val labelId = circleLabelId.toInt()
            intent.putExtra("PUBLISH_TAGS_IDS", labelId)
        } catch (e: Exception) {

        }
        startActivityForResult(intent, 10000)
    }
}
