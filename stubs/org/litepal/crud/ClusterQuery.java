/*
 * Stand-in for LitePal's org.litepal.crud.ClusterQuery: the query DataSupport.where(...) returns,
 * answering find(modelClass) and count(modelClass) over the model's table.
 */
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String[] mConditions;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    /** Matching rows, in insertion (id) order. */
    public <T> List<T> find(Class<T> modelClass) {
        ModelTable table = ModelTable.of(modelClass);
        return table.read(modelClass, table.database().query(ModelTable.quote(table.name), null,
                ModelTable.where(mConditions), ModelTable.whereArgs(mConditions), null, null, "id"));
    }

    public int count(Class<?> modelClass) {
        return (int) DataSupport.countRows(ModelTable.of(modelClass), mConditions);
    }
}
