// Stand-in for LitePal (org.litepal, not served): a query built from where/order/limit/offset, run by find.
package org.litepal.crud;

import java.util.List;

/**
 * Each builder method stores its clause and returns this for chaining; find passes every clause to
 * DataSupport.query, with limit and offset kept as strings.
 */
public class ClusterQuery {
    String[] conditions;
    String orderBy;
    String limit;
    String offset;

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public ClusterQuery offset(int value) {
        offset = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions, orderBy, limit, offset);
    }

    public <T> T findFirst(Class<T> modelClass) {
        limit = "1";
        List<T> list = find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        return DataSupport.count(modelClass, conditions);
    }
}
