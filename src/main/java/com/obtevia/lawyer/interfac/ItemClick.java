/*
 * Callback for a click on a list item, passing the view, its item and its position.
 */
package com.obtevia.lawyer.interfac;

import android.view.View;

public interface ItemClick<T> {
    void onItemClick(View view, T t, int position);
}
