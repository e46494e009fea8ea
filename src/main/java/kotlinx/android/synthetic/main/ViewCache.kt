// The views an activity has looked up, kept for that activity as Kotlin's synthetic accessors keep them.
package kotlinx.android.synthetic.main

import android.app.Activity
import android.view.View
import java.util.WeakHashMap

/**
 * Weak keys let an activity's cache go once the activity is otherwise unreachable.
 */
private val views = WeakHashMap<Activity, HashMap<Int, View>>()

/** The view with this id, looked up once for this activity and kept: it still answers after its removal. */
@Suppress("UNCHECKED_CAST")
internal fun <T : View> Activity.cachedView(id: Int): T {
    val cache = views.getOrPut(this) { HashMap() }
    // A null result is not stored, so a missing id is searched again on the next read.
    return (cache[id] ?: findViewById<View>(id)?.also { cache[id] = it }) as T
}
