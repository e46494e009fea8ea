/*
 * Base screen that inflates a shared frame and places the subclass's layout in its content area.
 * It then binds views with ButterKnife, copies the title into the toolbar and hands over to
 * afterViews. Subclasses must supply contentLayout and may override afterViews and menu.
 */
package cn.brimetec.chat.kit;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.obtevia.lawyer.R;

/**
 * The kit's screens: a toolbar with back and the title above the layout of contentLayout().
 */
public abstract class WfcBaseActivity extends AppCompatActivity {
    RelativeLayout toolbar;
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wfc_base_activity);
        // The subclass layout is attached before ButterKnife.bind runs, so its views exist when
        // binding happens.
        getLayoutInflater().inflate(contentLayout(), findViewById(R.id.contentFrameLayout), true);
        ButterKnife.bind(this);
        toolbar_title.setText(getTitle());
        afterViews();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // onTitleChanged can be called while toolbar_title is still unset, so that case is
        // skipped.
        if (toolbar_title != null) {
            toolbar_title.setText(title);
        }
    }

    protected abstract int contentLayout();

    protected void afterViews() {
    }

    /**
     * The options menu, or 0 for none.
     */
    protected int menu() {
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu() != 0) {
            getMenuInflater().inflate(menu(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Goes through onBackPressed, so a subclass's override of it, such as ConversationActivity's,
     * applies here too.
     */
    void onBack() {
        onBackPressed();
    }

    /**
     * Whether every one of the permissions is granted.
     */
    public boolean checkPermission(String[] permissions) {
        // Stops at the first denied permission. An empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
