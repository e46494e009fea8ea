// Stand-in for com.amap.api.services.core.ServiceSettings (AMap search SDK; search needs AMap's server): the privacy consent calls.
package com.amap.api.services.core;

import android.content.Context;

/** AMap wants its privacy notice shown and agreed before use; the stand-in sends nothing anywhere, so there is nothing to gate. */
public class ServiceSettings {

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }
}
