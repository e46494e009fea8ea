/*
 * Inflates the search_view layout into itself and binds its views through ButterKnife.
 * onCancelClick empties the text field.
 */
package cn.brimetec.chat.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.obtevia.lawyer.R;

/**
 * A search box: the text field and a cancel button that clears it.
 */
public class SearchView extends LinearLayout {
    EditText mEditText;
    View mCancelView;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the inflated layout to this LinearLayout, so the two fields can then be bound.
        inflate(context, R.layout.search_view, this);
        // Has to run after inflate, because binding looks the views up in this layout.
        ButterKnife.bind(this);
    }

    void onCancelClick() {
        mEditText.setText("");
    }
}
