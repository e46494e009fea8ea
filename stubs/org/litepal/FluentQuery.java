// Stand-in for LitePal's FluentQuery (LitePal is not served): a query being built.
package org.litepal;

import java.util.List;

/**
 * Lacks LitePal's select, limit and offset.
 */
public class FluentQuery {
    final String[] conditions;
    String orderBy;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.find(modelClass, this);
    }
}
