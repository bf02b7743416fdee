/*
 * Reference-counted contract ObjectPool uses to create, share, reset and reuse instances.
 */
package com.htc.gmapview;

//SUPPRESS CHECKSTYLE Header
public interface Poolable<T> {
    public void addReference();
    public void removeReference();
    public boolean isReferenced();

    public T newInstance();
    public void reset();
    
}
