/*
 * Lists a class's fields up through its superclasses, stopping before Object, each made
 * accessible; a null type gives an empty list.
 */
package com.htc.orm.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ReflectionHelper {

    /** The fields that a type declares and inherits, the base class's first. */
    public static List<Field> getInheritedFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            Field[] declared = c.getDeclaredFields();
            // The reverse walk plus insert at 0 keeps each class's order and puts base fields
            // first: own fields [a,b], then base fields [x,y], give [x,y,a,b].
            for (int i = declared.length - 1; i >= 0; i--) {
                declared[i].setAccessible(true);
                fields.add(0, declared[i]);
            }
        }
        return fields;
    }
}
