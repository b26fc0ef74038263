// Stand-in for the Tencent GDT ad SDK AdError (not served by any registry).
package com.qq.e.comm.util;

public class AdError {

    /** The code a stand-in ad fails with when its position id is empty. */
    public static final int EMPTY_POS_ID = -1;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
