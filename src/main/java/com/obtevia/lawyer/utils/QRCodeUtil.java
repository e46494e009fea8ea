package com.obtevia.lawyer.utils;

import android.graphics.Bitmap;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

public class QRCodeUtil {

    public static Bitmap generate(String content, Bitmap bitmap) {
        // The output is 1000 px square. -16777216 equals 0xFF000000, which is Color.BLACK as an
        // ARGB int.
        return  QRCodeEncoder.syncEncodeQRCode(content,1000,-16777216,bitmap);
    }

}
