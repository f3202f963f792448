// Stand-in for LitePal's crud.ClusterQuery: a where clause with arguments, run by find.
package org.litepal.crud;

import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        if (conditions == null || conditions.length == 0) return DataSupport.query(modelClass, null, null);
        return DataSupport.query(modelClass, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }
}
