/*
 * Wires a FileMessageContentViewHolder to its item view. The parent binding sets up the shared
 * fields first. This one then looks up the file name, deliver title and file icon views, casts the
 * deliver-file layout to QMUILinearLayout and sends debounced clicks on it to onClickLayout.
 * unbind undoes this and hands off to the parent last.
 */
package cn.brimetec.chat.kit.conversation.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obtevia.lawyer.R;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

public class FileMessageContentViewHolder_ViewBinding extends MessageContentViewHolder_ViewBinding {
    private FileMessageContentViewHolder target;

    private View view7f080293;

    /**
     * A required view that is missing or of the wrong type makes the Utils lookup throw, so the
     * layout must contain all four ids.
     */
    public FileMessageContentViewHolder_ViewBinding(final FileMessageContentViewHolder target, View source) {
        super(target, source);

        this.target = target;

        target.tv_file_name = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tv_file_name'", TextView.class);
        target.tv_deliver_title = Utils.findRequiredViewAsType(source, R.id.tv_deliver_title, "field 'tv_deliver_title'", TextView.class);
        target.iv_file_icon = Utils.findRequiredViewAsType(source, R.id.iv_file_icon, "field 'iv_file_icon'", ImageView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.layout_deliver_file, "field 'layout_deliver_file' and method 'onClickLayout'");
        target.layout_deliver_file = Utils.castView(view, R.id.layout_deliver_file, "field 'layout_deliver_file'", QMUILinearLayout.class);
        // Kept apart from the target field so unbind can still remove the listener after the
        // holder's reference has been cleared.
        view7f080293  = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLayout(p0);
            }
        });

    }

    @Override
    public void unbind() {
        FileMessageContentViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops the holder's references to the item views so they do not outlive this binding.
        target.tv_file_name = null;
        target.tv_deliver_title = null;
        target.iv_file_icon = null;
        target.layout_deliver_file = null;

        view7f080293.setOnClickListener(null);
        view7f080293 = null;

        super.unbind();
    }
}
