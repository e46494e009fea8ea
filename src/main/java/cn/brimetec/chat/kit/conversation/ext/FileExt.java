/*
 * Lets the user pick any openable file from the system picker and sends it into the current
 * conversation. pickFile starts the picker with request code 100. onActivityResult resolves the
 * returned Uri to a path and uses the path's extension to choose a video message, an image message
 * with a generated thumbnail, or a plain file message. The panel closes only after a message is
 * sent.
 */
package cn.brimetec.chat.kit.conversation.ext;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.brimetec.chat.kit.annotation.ExtContextMenuItem;
import cn.brimetec.chat.kit.conversation.ext.core.ConversationExt;
import cn.brimetec.chat.kit.third.utils.ImageUtils;
import cn.brimetec.chat.kit.utils.FileUtils;
import cn.wildfirechat.model.Conversation;

import com.obtevia.lawyer.R;

import java.io.File;

public class FileExt extends ConversationExt {

    @ExtContextMenuItem(title = "文件")
    public void pickFile(View containerView, Conversation conversation) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // onActivityResult does not check requestCode, so any OK result delivered to this
        // extension is treated as a picked file.
        startActivityForResult(intent, 100);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick does nothing and leaves the extension open.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String path = FileUtils.getPath(activity, uri);
            // When the Uri cannot be resolved to a path, the user gets a toast and the panel stays
            // open.
            if (TextUtils.isEmpty(path)) {
                Toast.makeText(activity, "选择文件错误", Toast.LENGTH_SHORT).show();
                return;
            }
            // files without an extension are sent as plain files
            int dotIndex = path.lastIndexOf(".");
            // The suffix keeps its dot and is matched case-sensitively. "/sdcard/a.b.mp4" gives
            // ".mp4" and a video message. "IMG.JPG" gives ".JPG", which reaches the default.
            // "/dir.d/file" gives ".d/file", which also goes out as a plain file.
            String suffix = dotIndex >= 0 ? path.substring(dotIndex) : "";
            File file = new File(path);
            switch (suffix) {
                case ".avi":
                case ".mpeg":
                case ".mp4":
                case ".mpg":
                case ".mpe":
                case ".3gp":
                    messageViewModel.sendVideoMsg(conversation, file);
                    break;

                case ".jpg":
                case ".png":
                case ".gif":
                case ".jpeg":
                    // The image message carries both a thumbnail built from the path and the
                    // original file.
                    File thumbFile = ImageUtils.genThumbImgFile(path);
                    messageViewModel.sendImgMsg(conversation, thumbFile, file);
                    break;
                default:
                    messageViewModel.sendFileMsg(conversation, file);
                    break;
            }
            extension.closeExtension();
        }
    }

    @Override
    public int iconResId() {
        return R.mipmap.ic_func_file;
    }

    @Override
    public int priority() {
        return 100;
    }

    @Override
    public String title(Context context) {
        return "文件";
    }
}
