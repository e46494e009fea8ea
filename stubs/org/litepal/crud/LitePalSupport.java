// Stand-in for LitePal's LitePalSupport (LitePal is not served): an entity kept in the app's SQLite database.
package org.litepal.crud;

import org.litepal.LitePal;

import java.util.Collections;

/**
 * Offers only save, unlike LitePal's fuller class.
 */
public class LitePalSupport {
    /** The row id once saved or found (0 before); LitePal keeps it in the "id" column. */
    private long baseObjId;

    /** Inserts the entity, or updates its row once it has one. */
    public boolean save() {
        return LitePal.saveAll(Collections.singletonList(this));
    }
}
