/* Stand-in for xUtils 2's WhereBuilder: one "column op value" condition; toString() gives its SQL. */
package com.lidroid.xutils.db.sqlite;

import standin.EntityStore;

public class WhereBuilder {
    private final String sql;

    private WhereBuilder(String sql) {
        this.sql = sql;
    }

    /** op: an SQL operator such as "=", "!=", "<", "like"; a null value with "=" or "!=" tests IS [NOT] NULL. */
    public static WhereBuilder b(String column, String op, Object value) {
        String c = "\"" + column + "\" ";
        if (value == null && (op.equals("=") || op.equals("!=") || op.equals("<>"))) {
            return new WhereBuilder(c + (op.equals("=") ? "IS NULL" : "IS NOT NULL"));
        }
        return new WhereBuilder(c + op + " " + EntityStore.literal(value));
    }

    @Override
    public String toString() {
        return sql;
    }
}
