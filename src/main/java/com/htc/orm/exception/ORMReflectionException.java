/*
 * Unchecked exception that only passes its message to RuntimeException.
 */
package com.htc.orm.exception;

public class ORMReflectionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ORMReflectionException(String string) {
        super(string);
    }

}
