// Stand-in for the WeChat open SDK's ShowMessageFromWX (WeChat asks the app to show a message).
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class ShowMessageFromWX {
    public static final int TYPE = 4;

    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public String lang;
        public String country;

        public Req() {
        }

        public Req(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            // Only title, description and messageExt are read here; the SDK also restores the
            // media object, so mediaObject stays null.
            message = new WXMediaMessage();
            message.title = bundle.getString("_wxobject_title");
            message.description = bundle.getString("_wxobject_description");
            message.messageExt = bundle.getString("_wxobject_message_ext");
        }
    }
}
