/*
 * Holds one value in a public final field that can't be reassigned.
 */
package com.htc.task.dm;

class FinalWrapper<T>{
    public final T value;
    public FinalWrapper(T value) {
        this.value = value;
    }
}
