/*
 * Base for state views; each read of view calls createView again, inflating a fresh instance.
 */
package com.obtevia.lawyer.im.statelayout

import android.view.View

abstract class ViewLoader {
    abstract fun createView(): View?

    val view: View?
        get() = createView()

}
