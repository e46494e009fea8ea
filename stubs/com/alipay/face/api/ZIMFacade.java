// Stand-in for the Alipay face-verification SDK (not served): a camera and identity service, so there is nothing to install.
package com.alipay.face.api;

import android.content.Context;

public class ZIMFacade {
    public static void install(Context context) {
    }
}
