package com.zalsara.lbase.orm.db.assit;

/**
 * One SELECT on the table of a class: the columns (all when none are given), a where clause with
 * its ? arguments, the order and the limit ("offset,count" or "count").
 */
public class QueryBuilder<T> {
    private final Class<T> queryClass;
    private String[] columns;
    private String where;
    private Object[] whereArgs;
    private final StringBuilder orderBy = new StringBuilder();
    private String limit;

    public QueryBuilder(Class<T> queryClass) {
        this.queryClass = queryClass;
    }

    public Class<T> getQueryClass() {
        return queryClass;
    }

    public QueryBuilder<T> columns(String[] columns) {
        this.columns = columns;
        return this;
    }

    public QueryBuilder<T> where(String where, Object... whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs;
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return appendOrder(column + " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return appendOrder(column + " DESC");
    }

    private QueryBuilder<T> appendOrder(String order) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(order);
        return this;
    }

    public QueryBuilder<T> limit(String limit) {
        this.limit = limit;
        return this;
    }

    public String[] getColumns() {
        return columns;
    }

    public String getWhere() {
        return where;
    }

    /**
     * The where arguments as text (booleans as "true"/"false", as they are stored); null when none.
     */
    public String[] getWhereArgs() {
        if (whereArgs == null || whereArgs.length == 0) {
            return null;
        }
        String[] args = new String[whereArgs.length];
        for (int i = 0; i < whereArgs.length; i++) {
            args[i] = String.valueOf(whereArgs[i]);
        }
        return args;
    }

    public String getOrderBy() {
        return orderBy.length() > 0 ? orderBy.toString() : null;
    }

    public String getLimit() {
        return limit;
    }
}
