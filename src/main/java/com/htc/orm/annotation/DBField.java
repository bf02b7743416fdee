/*
 * Runtime-retained annotation for fields, carrying a required name plus optional extra and fk_
 * strings that default to empty.
 */
package com.htc.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface DBField {
    String name();

    String extra() default "";

    String fk_column() default "";

    String fk_table() default "";

    String fk_delete() default "";

    String fk_update() default "";
}
