// Stand-in for zxing-support's camera start callback (see QRCodeSupport).
package com.zxing.support.library;

public interface InitCameraCallback {
    void isInitSuccess(boolean isSuccess);
}
