/*
 * Lets the user pick pictures from the eeui picture picker and sends each one into the
 * conversation. The picker's result arrives in invokeAndKeepAlive, which hands file work to a
 * worker thread and posts each send back through UIUtils.postTaskSafely. GIFs (found by isGifFile
 * reading the file's header and last byte) go out as stickers. Other images are compressed and
 * thumbnailed, then sent as image messages. When the saved order is an unstarted instant
 * consultation, the image is sent only after the server confirms the service has started.
 */
package cn.brimetec.chat.kit.conversation.ext;

import android.content.Context;
import android.view.View;

import app.jaltero.framework.extend.module.eeui;

import cn.brimetec.chat.kit.annotation.ExtContextMenuItem;
import cn.brimetec.chat.kit.conversation.ext.core.ConversationExt;
import cn.brimetec.chat.kit.third.utils.ImageUtils;
import cn.brimetec.chat.kit.third.utils.UIUtils;
import cn.wildfirechat.model.Conversation;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obtevia.lawyer.Http.WebHttp;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.dialog.ToastDialog;
import com.obtevia.lawyer.enums.OrderTypeEnum;
import com.obtevia.lawyer.im.model.IMEventBean;
import com.obtevia.lawyer.interfac.HttpResultCall;
import com.obtevia.lawyer.utils.JsonUtil;
import com.obtevia.lawyer.utils.SharedPreferencesUtil;
import com.taobao.weex.bridge.JSCallback;

import eeui.android.eeuiPicture.entry.eeuiPictureEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

// 发送图片
public class ImageExt extends ConversationExt {

    /**
     * @param containerView 该Ext所在的View，可以用于显示popup window等
     * @param conversation
     */
    @ExtContextMenuItem(title = "发送图片")
    public void pickImage(View containerView, Conversation conversation) {
        // The picker options are gallery=1 and maxNum=9, serialized to a JSON string; how they are
        // read is up to eeuiPictureEntry.
        JSONObject object = new JSONObject();
        object.put("gallery", 1);
        object.put("maxNum", 9);
        // The picker is attached to the second-to-last activity in eeui's list, so that list
        // must hold at least two entries or the index goes negative.
        new eeuiPictureEntry().create(eeui.getActivityList().get(eeui.getActivityList().size() - 2), object.toJSONString(), new JSCallback() {
            @Override
            public void invoke(Object o) {
            }

            // invoke is left empty; selections are handled only through invokeAndKeepAlive.
            @Override
            public void invokeAndKeepAlive(Object o) {
                // Decoding, compression and thumbnailing run on a new thread. closeExtension below
                // runs right after start(), without waiting for the sends.
                new Thread(() -> {
                    Map<String, Object> result = (Map<String, Object>) o;
                    // Any status other than "success" drops the selection without a message.
                    if (result.get("status").toString().equals("success")) {
                        JSONArray array = (JSONArray) result.get("lists");
                        for (int i = 0; i < array.size(); i++) {
                            String path = (String) (array.getJSONObject(i)).get("path");
                            // A GIF is sent as a sticker from its own path, with no compression or
                            // thumbnail.
                            if (isGifFile(path)) {
                                UIUtils.postTaskSafely(() -> {
                                    messageViewModel.sendStickerMsg(conversation, path, null);
                                });
                            } else {
                                // When compressImage returns null, the original file is sent as
                                // the full-size image.
                                File imageFileOrigin = ImageUtils.compressImage(path);
                                if (imageFileOrigin == null) {
                                    imageFileOrigin = new File(path);
                                }
                                File imageFileThumb = ImageUtils.genThumbImgFile(path);

                                // This return exits the whole worker Runnable. A missing thumbnail
                                // therefore stops every later image in the same selection as well.
                                if (imageFileThumb == null) {
                                    return;
                                }

                                File finalImageFileSource = imageFileOrigin;
                                UIUtils.postTaskSafely(() -> {
                                    // The send is skipped when messageViewModel is null at the
                                    // moment the posted task runs.
                                    if (null == messageViewModel) {
                                        return;
                                    }

                                    // The order context comes from shared preferences. With
                                    // nothing saved, the type is "" and the state is -2, so only a
                                    // stored state of exactly 0 on an INSTANT_CONSULT order takes
                                    // the startService path.
                                    String tradeId = (String) SharedPreferencesUtil.Obtain("card_photo_tradeId", "");
                                    String type = (String) SharedPreferencesUtil.Obtain("card_photo_type", "");
                                    int state = (int) SharedPreferencesUtil.Obtain("order_state" + tradeId, -2);
                                    if (type.equals(OrderTypeEnum.INSTANT_CONSULT.name()) && (state == 0)) {
                                        WebHttp webHttp = new WebHttp();
                                        JSONObject params = JsonUtil.getJSONObject();
                                        params.put("tradeId", tradeId);
                                        params.put("consultType", 1);
                                        params.put("imGroupId", conversation.target);
                                        // Appending "" turns whatever was stored into a String.
                                        // Only the value "ONE_CASE" is forwarded as tradeType.
                                        String tradeType = SharedPreferencesUtil.Obtain("tradeType" + tradeId, "") + "";
                                        if (tradeType.equals("ONE_CASE")) {
                                            params.put("tradeType", tradeType);
                                        }
                                        webHttp.postHttp("lawyerapp", "/api/message/startService", params, new HttpResultCall() {
                                            @Override
                                            public void OnSuccess(String result) {
                                                try {
                                                    activity.runOnUiThread(() -> {
                                                        JSONObject jsonObject = JsonUtil.fromJsonToObject(result, JSONObject.class);
                                                        // A response state of 0 posts IMEventBean(2) and
                                                        // saves order_state 1 for this trade before sending.
                                                        // Later images then see state 1 and go straight to
                                                        // sendImgMsg.
                                                        if (jsonObject.getIntValue("state") == 0) {
                                                            EventBus.getDefault().post(new IMEventBean(2));
                                                            SharedPreferencesUtil.Save("order_state" + tradeId, 1);
                                                            messageViewModel.sendImgMsg(conversation, imageFileThumb, finalImageFileSource);
                                                        } else {
                                                            // For any other response state the server's msg is
                                                            // shown and this image is not sent.
                                                            new ToastDialog(activity).toast(jsonObject.getString("msg"));
                                                        }
                                                    });
                                                } catch (Exception ignored) {
                                                }
                                            }

                                            @Override
                                            public void OnFail(String msg) {
                                                activity.runOnUiThread(() -> {
                                                    new ToastDialog(activity).toast(msg);
                                                });
                                            }
                                        });
                                    } else {
                                        messageViewModel.sendImgMsg(conversation, imageFileThumb, finalImageFileSource);
                                    }
                                });
                            }
                        }

                    }
                }).start();

                extension.closeExtension();
            }
        });
    }

    /**
     * Returns true only when the first four bytes and the final byte match the values checked
     * below. A missing file or any read error returns false. So does an empty file, because read()
     * then yields -1.
     */
    private boolean isGifFile(String path) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(path);
            int[] flags = new int[5];
            flags[0] = is.read(); // read the first byte
            flags[1] = is.read(); // read the second byte
            flags[2] = is.read(); // read the third byte
            flags[3] = is.read(); // read the fourth byte
            // After four reads, available() counts the bytes left. Skipping all but one lands on
            // the last byte. Example: a 100-byte file leaves 96 available, skip(95) runs, and the
            // next read returns byte 100.
            is.skip(is.available() - 1); // Move to the last byte of the file
            flags[4] = is.read(); // read the last byte
            is.close();
            //If it is a GIF file, then the four "characters" read should be G, I, F, 8 and the last one is ;
            if (flags[0] == 71 && flags[1] == 73 && flags[2] == 70 && flags[3] == 56 && flags[4] == 59) {
                return true;
            }
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int priority() {
        return 100;
    }

    @Override
    public int iconResId() {
        return R.mipmap.im_icon_pic;
    }

    @Override
    public String title(Context context) {
        return "发送图片";
    }
}
