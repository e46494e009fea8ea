/*
 * Encodes content synchronously into a black QR code bitmap through a library encoder, also
 * passing it the given bitmap.
 */
package com.obtevia.lawyer.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

public class QRCodeUtil {

    public static Bitmap generate(String content, Bitmap bitmap) {
        // The output is 1000 px square.
        return  QRCodeEncoder.syncEncodeQRCode(content,1000,Color.BLACK,bitmap);
    }

}
