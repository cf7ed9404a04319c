// Stand-in for RAFT standard interfaces (com.tencent.raft.standard.net.IRNetwork): result of a network call.
package com.tencent.raft.standard.net;

public interface IRNetwork {

    class ResultInfo {
        public static final int CODE_OK = 0;
        public static final int CODE_FAIL = 1;
        public static final int CODE_TIMEOUT = 2;

        private final int errorCode;
        private final String errorMessage;

        public ResultInfo(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public boolean isSuccess() {
            return errorCode == CODE_OK;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
