/*
 * Completion step for a log export. It dismisses the progress dialog, then either shows a failure
 * toast when no file arrived or offers the zip to other apps through a send intent.
 */
package com.tencent.gamehelper.log

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import com.tencent.gamehelper.toast.ToastUtil
import com.tencent.gamehelper.view.TGTProgressDialog
import java.io.File

class PullLogShareAction(private val progressDialog: TGTProgressDialog, private val activity: Context) : Function1<File?, Unit> {
    override fun invoke(file: File?) {
        progressDialog.dismiss()
        if (file == null) {
            ToastUtil.makeText(activity, "提取log失败", Toast.LENGTH_SHORT).show()
            return
        }
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        shareIntent.putExtra("subject", "")
        shareIntent.putExtra("body", "")
        // The authority must match a FileProvider declared as the package name plus ".sharelog";
        // otherwise getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".sharelog", file)
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.type = "application/x-zip-compressed"
        activity.startActivity(shareIntent)
    }
}
