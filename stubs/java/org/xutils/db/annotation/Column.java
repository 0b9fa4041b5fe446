/* Stand-in for xUtils3's @Column (not served): maps a field to a table column. */
package org.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    /** Extra column constraint appended to its definition, e.g. "NOT NULL". */
    String property() default "";

    boolean isId() default false;

    boolean autoGen() default true;
}
