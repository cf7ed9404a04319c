/*
 * Carries Parcelable events between processes by broadcast and, on receipt, reposts each payload
 * to the local EventCenter. Payloads that marshal to more than 200 KB travel through a file
 * written by ParcelFileStore instead of inside the intent. A receiver ignores broadcasts whose
 * sender process name equals its own.
 */
package com.tencent.gamehelper.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.tencent.bible.utils.ParcelUtil;
import com.tencent.bible.utils.ProcessUtils;

public class RemoteProcessEventDispatherReceiver extends BroadcastReceiver {
    public static void sendEvent(Context context, Parcelable data) {
        byte[] bytes = ParcelUtil.marshallParcelable(data);
        // When marshalling yields null the size is unknown, so the payload falls through to the
        // inline route.
        if (bytes != null) {
            //  当数据大于200K时，使用文件中转
            if (bytes.length > 200 * 1024) {
                sendEventByFile(context, data);
                return;
            }
        }
        sendEventDirect(context, data);
    }

    private static void sendEventDirect(Context context, Parcelable data) {
        RemoteEvent event = new RemoteEvent(ProcessUtils.getProcessName(context), data);

        Intent intent = new Intent();
        intent.setAction("EventCenterRemoteEvent");
        intent.putExtra("eventData", event);
        context.sendBroadcast(intent);
    }

    public static void sendEventByFile(Context context, Parcelable data) {
        String filePath = ParcelFileStore.writeParcelableToFile(context, data);
        RemoteEvent event = new RemoteEvent(ProcessUtils.getProcessName(context), filePath);
        Intent intent = new Intent();
        intent.setAction("EventCenterRemoteEvent");
        intent.putExtra("eventData", event);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            RemoteEvent event;
            event = intent.getParcelableExtra("eventData");
            if (!ProcessUtils.getProcessName(context).equals(event.remoteProcessName)) {
                // Null data marks the file route: the payload is read from the path, then the
                // cache file for the sender's process name is deleted.
                if (event.data == null) {
                    event.data = ParcelFileStore.readParcelableFromFile(context, event.dataFilePath);
                    ParcelFileStore.deleteCacheFile(context, event.remoteProcessName);
                }

                if (event.data != null) {
                    Log.i("RemoteProcessEvent", "Receive event form " + ProcessUtils.getProcessName(context) + " process with data:" + event.data);
                    EventCenter.getInstance().postObjectByType(event.data);
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing extra that leaves event null, is logged and the
            // broadcast is dropped.
            Log.e("RemoteProcessEvent", e.getMessage(), e);
        }
    }
}
