/*
 * Shows a sticker message as an image whose size follows the content's dimensions, capped at 150
 * dp per side. When the content has a local path it loads that file, and skips the load if that
 * path is already on screen. Otherwise it loads the remote URL behind a spinning progress
 * placeholder.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import butterknife.BindView;
import butterknife.OnClick;

import cn.brimetec.chat.kit.GlideApp;
import cn.brimetec.chat.kit.annotation.EnableContextMenu;
import cn.brimetec.chat.kit.annotation.LayoutRes;
import cn.brimetec.chat.kit.annotation.MessageContentType;
import cn.brimetec.chat.kit.conversation.ConversationFragment;
import cn.brimetec.chat.kit.conversation.message.model.UiMessage;
import cn.brimetec.chat.kit.third.utils.UIUtils;
import cn.wildfirechat.message.StickerMessageContent;

import com.obtevia.lawyer.R;

@EnableContextMenu
@LayoutRes(resId = R.layout.conversation_item_sticker_send)
@MessageContentType(StickerMessageContent.class)
public class ExampleRichNotificationMessageContentViewHolder extends NotificationMessageContentViewHolder {
    @BindView(R.id.stickerImageView)
    ImageView imageView;
    /**
     * The local path last loaded into imageView, or null after a remote load. It lets a rebind to
     * the same file skip Glide.
     */
    private String path;

    public ExampleRichNotificationMessageContentViewHolder(ConversationFragment fragment, RecyclerView.Adapter adapter, View itemView) {
        super(fragment, adapter, itemView);
    }

    @Override
    public void onBind(UiMessage message, int position) {
        StickerMessageContent content = (StickerMessageContent) message.message.content;

        // Each side is capped at 150 before the dp conversion. A 300x80 sticker gets 150 wide and
        // 80 high.
        imageView.getLayoutParams().width = UIUtils.dip2Px(content.width>150 ? 150 : content.width);
        imageView.getLayoutParams().height = UIUtils.dip2Px(content.height<=150 ? content.height : 150);

        if (!TextUtils.isEmpty(content.localPath)) {
            // The early return comes after the size update, so the sizes still refresh when the
            // load is skipped.
            if (content.localPath.equals(path)) {
                return;
            }
            GlideApp.with(fragment)
                    .load(content.localPath)
                    .into(imageView);
            path = content.localPath;
        } else {
            // The spinner is started here so it animates as the placeholder while the remote image
            // loads.
            CircularProgressDrawable progressDrawable = new CircularProgressDrawable(fragment.getContext());
            progressDrawable.setStyle(CircularProgressDrawable.DEFAULT);
            progressDrawable.start();
            GlideApp.with(fragment)
                    .load(content.remoteUrl)
                    .placeholder(progressDrawable)
                    .into(imageView);
            // Clearing path means a later bind with a local path always reloads the image.
            path = null;
        }


    }

    @OnClick(R.id.stickerImageView)
    public void onClick(View view) {
        Toast.makeText(fragment.getContext(), "TODO", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean contextMenuItemFilter(UiMessage uiMessage, String tag) {
        return false;
    }
}
