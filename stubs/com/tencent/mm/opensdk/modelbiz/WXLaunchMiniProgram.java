// Stand-in for the WeChat open SDK's WXLaunchMiniProgram (opening a WeChat mini program).
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXLaunchMiniProgram {
    public static final int TYPE = 19;

    private WXLaunchMiniProgram() {
    }

    public static final class Req extends BaseReq {
        public String userName;
        public String path;
        public int miniprogramType;
        public String extData;

        public Req() {
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static final class Resp extends BaseResp {
        public String extMsg;

        public Resp() {
        }

        /**
         * Unlike the SDK, extMsg is never read from or written to the bundle, so it stays null
         * here.
         */
        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
