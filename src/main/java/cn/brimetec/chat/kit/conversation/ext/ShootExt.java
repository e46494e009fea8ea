/*
 * Records a photo or video with RecordedActivity and sends it into the conversation. shoot
 * launches the recorder only once the microphone, camera and storage permissions are held.
 * onActivityResult copies the recorded file into the configured video or photo directory under a
 * timestamped name, sends it as a video or image message, and deletes the recorder's file.
 */
package cn.brimetec.chat.kit.conversation.ext;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import cn.brimetec.chat.app.Config;
import cn.brimetec.chat.kit.WfcBaseActivity;
import cn.brimetec.chat.kit.annotation.ExtContextMenuItem;
import cn.brimetec.chat.kit.conversation.ext.core.ConversationExt;
import cn.brimetec.chat.kit.third.utils.ImageUtils;
import cn.wildfirechat.model.Conversation;

import com.obtevia.lawyer.R;
import com.lansosdk.videoeditor.CopyFileFromAssets;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;

import java.io.File;

// 拍摄
public class ShootExt extends ConversationExt {

    /**
     * @param containerView 该Ext所在的View，可以用于显示popup window等
     * @param conversation
     */
    @ExtContextMenuItem(title = "拍摄")
    public void shoot(View containerView, Conversation conversation) {
        // If any permission is missing, the request is made with code 100 and the recorder is not
        // launched; the user has to tap again.
        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!((WfcBaseActivity) activity).checkPermission(perms)) {
                activity.requestPermissions(perms, 100);
                return;
            }
        }
        Intent intent = new Intent(activity, RecordedActivity.class);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply carrying data for request 100 is handled.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 100) {
            // 1 = video, 2 = image
            int mediaType = data.getIntExtra("result_data_type", 1);
            String path = data.getStringExtra("intent_path");
            // The new name keeps the recorded file's extension after the current millisecond time.
            // For example, ".../rec.mp4" becomes "<millis>.mp4". The path must contain a dot for
            // this substring to work.
            String fileName = System.currentTimeMillis() + path.substring(path.lastIndexOf("."));
            File file;
            if (mediaType == 1) {
                // The target directory is created when absent, before the copy.
                file = new File(Config.VIDEO_SAVE_DIR);
                if (!file.exists()) file.mkdirs();

                String targetPath = Config.VIDEO_SAVE_DIR + File.separator + fileName;
                // The copy is sent from the save directory.
                CopyFileFromAssets.copyFile(path, targetPath);
                messageViewModel.sendVideoMsg(conversation, new File(targetPath));
            } else if (mediaType == 2) {
                file = new File(Config.PHOTO_SAVE_DIR);
                if (!file.exists()) file.mkdirs();

                String targetPath = Config.PHOTO_SAVE_DIR + File.separator + fileName;
                CopyFileFromAssets.copyFile(path, targetPath);
                // Images also get a thumbnail made from the copied file.
                File thumbFile = ImageUtils.genThumbImgFile(targetPath);
                messageViewModel.sendImgMsg(conversation, thumbFile, new File(targetPath));
            }

            // 删除缓存文件
            File temp = new File(path);
            // The recorder's file is deleted for every media type, including values other than 1
            // and 2, which send nothing.
            if (temp.exists()) temp.delete();

            extension.closeExtension();
        }
    }

    @Override
    public int priority() {
        return 100;
    }

    @Override
    public int iconResId() {
        return R.mipmap.ic_func_shot;
    }

    @Override
    public String title(Context context) {
        return "拍摄";
    }
}
