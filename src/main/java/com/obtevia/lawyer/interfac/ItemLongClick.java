/*
 * Callback for a long press on a list item, passing the view, its item and its position.
 */
package com.obtevia.lawyer.interfac;

import android.view.View;

public interface ItemLongClick<T> {
    void onItemLongClick(View view, T t, int position);
}
