/*
 * Hosts PublishVisibleConfigView as a picker for a moment's visibility type and returns the choice
 * to the launching activity.
 */
package com.tencent.gamehelper.ui.moment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.gamehelper.BaseActivity

class PublishMomentVisibleConfigActivity : BaseActivity() {

    companion object {
        fun launch(context: Activity, type: Int) {
            val intent = Intent(context, PublishMomentVisibleConfigActivity::class.java)
            intent.putExtra("type", type)
            // The result comes back to the caller's onActivityResult under request code 1000.
            context.startActivityForResult(intent, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("发表范围")
        val view = PublishVisibleConfigView(this)
        // Preselects the type passed by launch, or 1 when the extra is absent.
        view.updateSelection(intent.getIntExtra("type", 1))
        view.setListener {
            onTypeChosen(it)
        }
        setContentView(view)
    }

    private fun onTypeChosen(type: Int) {
        val intent = Intent()
        intent.putExtra("type", type)
        // The chosen type is returned in the "type" extra with RESULT_OK, and the screen closes
        // right away.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
