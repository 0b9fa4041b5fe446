/* Stand-in for xUtils3's @Table (not served): names the SQLite table an entity is stored in. */
package org.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();

    /** SQL run once right after the table is created; empty for none. */
    String onCreated() default "";
}
