/* Stand-in for xUtils 2's Selector: the entity class and an optional where condition. */
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The where clause's SQL ("" for all rows). */
    @Override
    public String toString() {
        return where == null ? "" : where.toString();
    }
}
