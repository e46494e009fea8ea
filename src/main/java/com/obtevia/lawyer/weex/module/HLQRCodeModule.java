/*
 * Turns text into a QR code image for Weex scripts. Both the optional centre image and the result
 * travel as base64 data URIs. generate decodes the incoming image and hands it to QRCodeUtil, then
 * re-encodes the returned bitmap as PNG before invoking the callback once.
 */
package com.obtevia.lawyer.weex.module;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.obtevia.lawyer.utils.QRCodeUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.ByteArrayOutputStream;

public class HLQRCodeModule  extends WXModule  {

    /**
     * 生成二维码
     * @param updateContent
     * @param headImg
     * @param callback
     */
    @JSMethod
    public void generate(String updateContent, String  headImg, JSCallback callback ){
        Bitmap bitmap=QRCodeUtil.generate(updateContent, stringToBitmap(headImg));
        callback.invoke(bitmapToSting(bitmap));

    }


    /***base64字符串转化成图片***/
    public  static Bitmap stringToBitmap(String string){
        Bitmap bitmap=null;
        try {
            // Only the part after the first comma is decoded, so "data:image/png;base64,AAAA"
            // yields "AAAA". A null string or one without a comma throws; the exception is caught
            // and the result stays null.
            byte[] bitmapArray=Base64.decode(string.split(",")[1], Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray,0,bitmapArray.length);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    public String bitmapToSting(Bitmap  bitmap){
        ByteArrayOutputStream  baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        byte[] bytes = baos.toByteArray();
        String base64 = "data:image/png;base64," + Base64.encodeToString(bytes, Base64.DEFAULT);
        return base64;
    }
}
