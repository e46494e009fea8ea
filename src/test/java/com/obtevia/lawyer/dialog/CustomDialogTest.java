package com.obtevia.lawyer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.obtevia.lawyer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {
    @Test
    public void singleButtonDialogRunsItsButtonAndClosesFromTheCorner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog dialog = new CustomDialog(activity, true, false);
        int[] clicks = {0};
        dialog.setTitle("咨询转移提醒");
        dialog.checkImCloseBtn();
        dialog.setPositiveButton("我知道了", v -> clicks[0]++);
        dialog.setNegativeButton("取消", v -> clicks[0] += 10);
        dialog.show();

        assertEquals(View.GONE, dialog.findViewById(R.id.custom_negative).getVisibility());
        assertTrue(dialog.findViewById(R.id.custom_positive).performClick());
        assertEquals(1, clicks[0]);

        dialog.findViewById(R.id.custom_close).performClick();
        assertFalse(dialog.isShowing());
    }
}
