/*
 * Custom input view. The constructor inflates its layout and wires the send and extension buttons,
 * but init (fragment and root InputAwareLayout) and then setupConversation must run before it can
 * send or open extensions. Text is trimmed and sent through the fragment's MessageViewModel. The
 * extension area is shown and hidden as an input of the root layout, which swaps it with the soft
 * keyboard, and an optional listener hears when it expands or collapses.
 */
package cn.brimetec.chat.kit.conversation;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import cn.brimetec.chat.kit.conversation.ext.core.ConversationExtension;
import cn.brimetec.chat.kit.viewmodel.MessageViewModel;
import cn.brimetec.chat.kit.widget.InputAwareLayout;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.model.Conversation;

import com.obtevia.lawyer.R;

/**
 * The conversation's input: the text field with its send button, the voice button, and the
 * extension button, which opens the extension area (extContainerFrameLayout, filled by
 * ConversationExtension) in the keyboard's place.
 */
public class ConversationInputPanel extends FrameLayout {
    /**
     * Created in init, so it is null until then. setupConversation binds it.
     */
    public ConversationExtension extension;
    private EditText editText;
    private ImageView audioImageView;
    private ImageView extImageView;
    private FrameLayout extContainerFrameLayout;
    private InputAwareLayout rootInputLayout;
    private MessageViewModel messageViewModel;
    private Conversation conversation;
    private OnConversationInputPanelStateChangeListener onConversationInputPanelStateChangeListener;

    public ConversationInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view itself, so the findViewById calls below search the panel's own
        // children.
        inflate(context, R.layout.conversation_input_panel, this);
        editText = findViewById(R.id.editText);
        audioImageView = findViewById(R.id.audioImageView);
        extImageView = findViewById(R.id.extImageView);
        extContainerFrameLayout = findViewById(R.id.extContainerFrameLayout);
        findViewById(R.id.sendButton).setOnClickListener(v -> sendMessage());
        extImageView.setOnClickListener(v -> onExtImageViewClick());
    }

    public void init(ConversationFragment fragment, InputAwareLayout rootInputLayout) {
        this.rootInputLayout = rootInputLayout;
        // Scoped to the fragment, so this is the same MessageViewModel instance the fragment gets.
        messageViewModel = ViewModelProviders.of(fragment).get(MessageViewModel.class);
        extension = new ConversationExtension(fragment, extContainerFrameLayout, this);
    }

    public void setupConversation(Conversation conversation) {
        this.conversation = conversation;
        // Requires init first, because both extension and messageViewModel are set there.
        extension.bind(messageViewModel, conversation);
    }

    public void setOnConversationInputPanelStateChangeListener(OnConversationInputPanelStateChangeListener listener) {
        this.onConversationInputPanelStateChangeListener = listener;
    }

    private void sendMessage() {
        // Trimmed, so input of only spaces counts as empty. For example, "  hi " is sent as "hi".
        String text = editText.getText().toString().trim();
        // Also drops sends made before setupConversation has set a conversation.
        if (TextUtils.isEmpty(text) || conversation == null) {
            return;
        }
        messageViewModel.sendMessage(conversation, new TextMessageContent(text));
        // The field is cleared only after a send. An ignored send keeps the typed text.
        editText.setText("");
    }

    private void onExtImageViewClick() {
        // The button toggles: a visible area is closed, otherwise the area is shown in the
        // keyboard's place.
        if (extContainerFrameLayout.getVisibility() == VISIBLE) {
            closeConversationInputPanel();
            return;
        }
        // Hands the area to the root layout as the input to show, with editText as the field it
        // concerns.
        rootInputLayout.show(editText, extensionInput);
    }

    /**
     * The extension area as the root layout's input in the keyboard's place: a back press
     * (ConversationFragment.onBackPressed) closes it; closing resets it to the icons.
     */
    private final InputAwareLayout.InputView extensionInput = new InputAwareLayout.InputView() {
        @Override
        public void show(int height, boolean immediate) {
            // height and immediate are not used. Visibility alone is what isShowing reports.
            extContainerFrameLayout.setVisibility(VISIBLE);
            if (onConversationInputPanelStateChangeListener != null) {
                onConversationInputPanelStateChangeListener.onInputPanelExpanded();
            }
        }

        @Override
        public void hide(boolean immediate) {
            // Returns early when the area is already hidden, so repeated hides reset the extension
            // and notify collapse only once.
            if (!isShowing()) {
                return;
            }
            extension.reset();
            extContainerFrameLayout.setVisibility(GONE);
            if (onConversationInputPanelStateChangeListener != null) {
                onConversationInputPanelStateChangeListener.onInputPanelCollapsed();
            }
        }

        @Override
        public boolean isShowing() {
            return extContainerFrameLayout.getVisibility() == VISIBLE;
        }
    };

    public void closeConversationInputPanel() {
        // Closing goes through the root layout, the same object that opened the area.
        rootInputLayout.hideCurrentInput(editText);
    }

    /**
     * The keyboard takes the extension area's place.
     */
    public void onKeyboardShown() {
        rootInputLayout.hideAttachedInput(true);
    }

    public void onKeyboardHidden() {
    }

    public void onActivityPause() {
    }

    public void onDestroy() {
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getPlayImage() {
        return audioImageView;
    }

    public ImageView getAddImage() {
        return extImageView;
    }

    public void setInputText(String text) {
        editText.setText(text);
        // Puts the cursor after the last character, so typing continues the set text.
        editText.setSelection(editText.getText().length());
    }

    public interface OnConversationInputPanelStateChangeListener {
        void onInputPanelExpanded();

        void onInputPanelCollapsed();
    }
}
