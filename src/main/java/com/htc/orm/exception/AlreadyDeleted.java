/*
 * Unchecked IllegalStateException subtype that only passes its message on.
 */
package com.htc.orm.exception;

public class AlreadyDeleted extends IllegalStateException {
    private static final long serialVersionUID = 1L;

    public AlreadyDeleted(String string) {
        super(string);
    }
}
