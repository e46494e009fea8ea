/*
 * Renders a file or deliverable message row and opens or downloads its file on tap. onBind stores
 * the message, its remote URL, local target file and name in fields that onClickLayout later
 * reads. A tap first checks storage permissions. It then opens the local file if it exists and is
 * viewable; otherwise it starts a download through a DownloadManager shared per remote URL in a
 * static map. The DownloadListener takes a copy of the tapped row's state, posts row updates on
 * its callbacks, detaches itself when done and opens the file after success.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.Manifest;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.jaltero.framework.extend.module.utilcode.util.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimetec.chat.kit.WfcBaseActivity;
import cn.brimetec.chat.kit.annotation.EnableContextMenu;
import cn.brimetec.chat.kit.annotation.LayoutRes;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.utils.DownloadManager;
import cn.wildfirechat.message.FileMessageContent;
import cn.wildfirechat.message.MediaMessageContent;

import com.hanlyjiang.library.fileviewer.FileViewer;
import com.hanlyjiang.library.utils.FileHandleUtil;
import com.obtevia.lawyer.R;
import com.obtevia.lawyer.im.model.LeaveMsgBean;
import com.obtevia.lawyer.im.viewholder.MediaMessageNewContentViewHolder;
import com.obtevia.lawyer.utils.JsonUtil;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.io.File;

@EnableContextMenu
@LayoutRes(resId = R.layout.conversation_item_shop_deliver)
@MessageContentType(FileMessageContent.class)
public class FileMessageContentViewHolder extends MediaMessageNewContentViewHolder {

    @BindView(R.id.layout_deliver_file)
    QMUILinearLayout layout_deliver_file;
    @BindView(R.id.iv_file_icon)
    ImageView iv_file_icon;
    @BindView(R.id.tv_file_name)
    TextView tv_file_name;
    @BindView(R.id.tv_deliver_title)
    TextView tv_deliver_title;

    private String remoteUrl;
    private File file;
    private String fileName;
    private FileMessageContent fileMessageContent;
    private DownloadManager downloadManager;
    /**
     * Set by onBind and read by onClickLayout and downloadMediaWithManager. Only downloadManager
     * is assigned on a tap, either from the map or freshly created.
     */
    private UiMessage uiMessage;
    /**
     * Every callback posts a message update so the row redraws its download state. It keeps the
     * message, file and URL of the tap that started the download, as the holder may be rebound.
     */
    private class DownloadListener implements DownloadManager.OnDownloadListener {
        private final UiMessage uiMessage = FileMessageContentViewHolder.this.uiMessage;
        private final File target = file;
        private final String fileName = FileMessageContentViewHolder.this.fileName;
        private final String remoteUrl = FileMessageContentViewHolder.this.remoteUrl;
        /**
         * The listener is built right after onClickLayout assigns a new manager, so this captures
         * that manager rather than an older one.
         */
        private final DownloadManager downloadManager = FileMessageContentViewHolder.this.downloadManager;

        @Override
        public void onSuccess(File file) {
            // The argument is the downloaded temporary file. It is renamed onto the bound target
            // only when it exists, and then the target path is opened.
            if (file.exists()) {
                file.renameTo(target);
            }
            messageViewModel.postMessageUpdate(uiMessage);
            // Detaching here lets the manager leave the shared map, so a later tap on the same URL
            // can start a new download.
            removeListener(downloadManager, remoteUrl);
            FileViewer.viewFile(activity,target.getAbsolutePath(),fileName);
        }

        @Override
        public void onProgress(int progress) {
            messageViewModel.postMessageUpdate(uiMessage);
        }

        @Override
        public void onFail() {
            messageViewModel.postMessageUpdate(uiMessage);
            removeListener(downloadManager, remoteUrl);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onCancel() {
            // Cancellation takes the failure path: it posts an update and detaches the listener.
            onFail();
        }
    }

    public FileMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);

    }

    @Override
    public void onBind(UiMessage message, int position) {
        super.onBind(message, position);
        uiMessage = message;
        fileMessageContent = (FileMessageContent) message.message.content;
        remoteUrl = ((MediaMessageContent) message.message.content).remoteUrl;
        file = messageViewModel.mediaMessageContentFile(message);
        fileName = fileMessageContent.getName();
        tv_file_name.setText(fileName);
        // Only content that mentions deliverablesType is parsed as JSON for the deliverable title.
        // A parse error gives a generic service title; any other content, or none, gives a plain
        // file title.
        if (fileMessageContent.getContent() != null && fileMessageContent.getContent().contains("deliverablesType")) {
            try {
                LeaveMsgBean leaveMsgBean = JsonUtil.fromJsonToObject(fileMessageContent.getContent(), LeaveMsgBean.class);
                tv_deliver_title.setText(leaveMsgBean.getDeliverablesContent() + "-交付");
            } catch (Exception e) {
                tv_deliver_title.setText("服务-交付");
            }
        } else {
            tv_deliver_title.setText("文件");
        }
        // Extensions match case-sensitively, so report.PDF and unknown types both get the txt
        // icon. A null or empty name leaves the icon unchanged.
        if (fileName != null && !fileName.isEmpty()) {
            if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                iv_file_icon.setImageResource(R.mipmap.word);
            } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                iv_file_icon.setImageResource(R.mipmap.excel);
            } else if (fileName.endsWith(".pdf")) {
                iv_file_icon.setImageResource(R.mipmap.pdf);
            } else if (fileName.endsWith(".txt")) {
                iv_file_icon.setImageResource(R.mipmap.txt);
            } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
                iv_file_icon.setImageResource(R.mipmap.ppt);
            } else {
                iv_file_icon.setImageResource(R.mipmap.txt);
            }
        }
    }

    @OnClick(R.id.layout_deliver_file)
    public void onClickLayout(View view) {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // From API 23, runtime permissions apply. If either storage permission is missing, it
        // requests both with code 100 and returns, so the user must tap again once they are
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!((WfcBaseActivity) activity).checkPermission(permissions)) {
                activity.requestPermissions(permissions, 100);
                return;
            }
        }
        // A local copy opens only if it exists and FileHandleUtil can view its name. An existing
        // but unviewable file falls through to the download branch.
        if (file != null && file.exists() && FileHandleUtil.getInstance().canView(fileName)) {
            FileViewer.viewFile(activity, file.getAbsolutePath(), fileName);
        } else {
            if (fileName == null) {
                ToastUtils.showShort("无法打开此文件");
            } else {
                try {
                    // There is one manager per remote URL. If an entry is already present, a
                    // download is running and the tap does nothing more. A new manager gets its
                    // listener and map entry before the download starts, so the callbacks can find
                    // them.
                    downloadManager = DownloadManager.downloadManagerHashMap.get(remoteUrl);
                    if (downloadManager == null) {
                        downloadManager = new DownloadManager();
                        downloadManager.putListener(remoteUrl, new DownloadListener());
                        DownloadManager.downloadManagerHashMap.put(remoteUrl, downloadManager);
                        downloadMediaWithManager(downloadManager);
                    }
                } catch (Exception e) {
                    // Any exception while setting up the download shows a download-failed toast.
                    ToastUtils.showShort("下载失败");
                }
            }
        }
    }

    /**
     * Detaches the listener of the download of remoteUrl. The shared manager is removed from the
     * map only when no listeners remain.
     */
    private void removeListener(DownloadManager downloadManager, String remoteUrl){
        // A null manager means there is nothing to detach or remove.
        if (downloadManager != null) {
            downloadManager.removeListener(remoteUrl);
            if (downloadManager.getListenerHashMap().isEmpty()) {
                DownloadManager.downloadManagerHashMap.remove(remoteUrl);
            }
        }
    }

    private void downloadMediaWithManager(DownloadManager downloadManager) {
        // Non-media content returns without a download or a row update.
        if (!(uiMessage.message.content instanceof MediaMessageContent)) {
            return;
        }
        // Posts an update before starting, so the row redraws before the first download callback
        // arrives.
        messageViewModel.postMessageUpdate(uiMessage);
        // download to a temporary file that is renamed once the download succeeds
        downloadManager.download(remoteUrl, file.getParent(), file.getName() + ".tmp", null);
    }
}
