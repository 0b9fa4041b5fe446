/* Stand-in for xUtils3's WhereBuilder (not served): builds a WHERE clause whose values stay bound arguments. */
package org.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    /** Adds "column op ?" joined by AND; a null value becomes IS NULL for "=" and IS NOT NULL otherwise. */
    public WhereBuilder and(String columnName, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('"').append(columnName).append('"');
        if (value == null) {
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    /** The clause without "WHERE", empty when nothing was added. */
    @Override
    public String toString() {
        return sql.toString();
    }
}
