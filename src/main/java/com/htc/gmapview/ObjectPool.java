/*
 * Reference-counted pool of reusable Poolable objects. obtain hands out the last unused instance,
 * or a new one from the factory's newInstance, and adds a reference to it. recycle removes a
 * reference, and only once isReferenced is false and the unused list is below its cap does it
 * reset the object and store it. Every method that touches the list is synchronized. The counters
 * for new instances, reuses and peak pool size change only when the debug flag is set.
 */
package com.htc.gmapview;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

import java.util.ArrayList;
import java.util.Collection;

//SUPPRESS CHECKSTYLE Header
public class ObjectPool<T extends Poolable<T>> {
    
    /**
     * -1 means unbounded; any other value caps the unused list, and an object recycled while the
     * list is full is simply dropped, not reset.
     */
    private int m_nMaxPoolSize = -1; // -1 for no limit
    private ArrayList<T> m_listUnusedPool = null;
    /**
     * Prototype used only to call newInstance when the unused list is empty.
     */
    private T m_objFactory;
    
    private long m_lNewInstanceCount = 0;
    private long m_lReuseCount = 0;
    private long m_lActualMaxPoolSize = 0;
    
    public ObjectPool(T factory) {
        m_listUnusedPool = new ArrayList<T>(64);
        m_objFactory = factory;
    }
    
    public ObjectPool(T factory, int nDefaultSize) {
        m_listUnusedPool = new ArrayList<T>(nDefaultSize);
        m_objFactory = factory;
    }
    //SUPPRESS CHECKSTYLE JavadocMethod:8
    public void setMaxPoolSize(int nNewSize) {
        m_nMaxPoolSize = nNewSize;
    }

    public int getMaxPoolSize() {
        return m_nMaxPoolSize;
    }

    public synchronized int getPoolSize() {
        return m_listUnusedPool.size();
    }

    public synchronized void releaseAll() {
        m_listUnusedPool.clear();
        
        // Statistics restart together with the emptied pool.
        m_lNewInstanceCount = 0;
        m_lReuseCount = 0;
        m_lActualMaxPoolSize = 0;
    }
    
    public synchronized T obtain() {
        T result;
        if (m_listUnusedPool.isEmpty()) {
            if (HtcWrapHtcDebugFlag.Htc_DEBUG_flag) m_lNewInstanceCount++;
            result = m_objFactory.newInstance();
            result.addReference();
            return result;
        }
        else {
            if (HtcWrapHtcDebugFlag.Htc_DEBUG_flag) m_lReuseCount++;
            // Takes from the end of the list, so the ArrayList shifts no elements.
            result = m_listUnusedPool.remove(m_listUnusedPool.size() - 1);
            result.addReference();// share the object
            return result;
        }
    }
    
    public synchronized void recycle(T objRecycled) {
        // If isReferenced still reports true after one reference is removed, for example because
        // addReference was called elsewhere, the object stays out of the pool; only the recycle
        // that drops the last reference resets and stores it.
        objRecycled.removeReference();
        if (objRecycled.isReferenced())
            return; // Shared object is recycled

        if (m_nMaxPoolSize == -1 || m_listUnusedPool.size() < m_nMaxPoolSize) {
            objRecycled.reset();
            m_listUnusedPool.add(objRecycled);
            if (HtcWrapHtcDebugFlag.Htc_DEBUG_flag) {
                if (m_lActualMaxPoolSize < m_listUnusedPool.size())
                    m_lActualMaxPoolSize = m_listUnusedPool.size();
            }
        }
    }
    
    public synchronized void recycle(final T[] arrRecycled) {
        for (int i = 0; i < arrRecycled.length; i++) {
            // Null entries are skipped, so a partly filled array is accepted.
            if (arrRecycled[i] != null) {
                arrRecycled[i].removeReference();
                // Shared objects stay out of the pool but are still cleared from the array
                if (!arrRecycled[i].isReferenced()
                        && (m_nMaxPoolSize == -1 || m_listUnusedPool.size() < m_nMaxPoolSize)) {
                    arrRecycled[i].reset();
                    m_listUnusedPool.add(arrRecycled[i]);
                }
                arrRecycled[i] = null;
            }
        }
        
        if (HtcWrapHtcDebugFlag.Htc_DEBUG_flag) {
            if (m_lActualMaxPoolSize < m_listUnusedPool.size())
                m_lActualMaxPoolSize = m_listUnusedPool.size();
        }
    }

    public synchronized void recycle(final Collection<T> arrRecycled) {
        for (T objRecycled : arrRecycled) {
            objRecycled.removeReference();
            if (objRecycled.isReferenced())
                continue; // Shared object is recycled

            // Same cap check as the single-object recycle: with a cap of 2 and two objects already
            // stored, a third unreferenced object is discarded.
            if (m_nMaxPoolSize == -1 || m_listUnusedPool.size() < m_nMaxPoolSize) {
                objRecycled.reset();
                m_listUnusedPool.add(objRecycled);
            }
        }
        
        if (HtcWrapHtcDebugFlag.Htc_DEBUG_flag) {
            if (m_lActualMaxPoolSize < m_listUnusedPool.size())
                m_lActualMaxPoolSize = m_listUnusedPool.size();
        }
        
        // The caller's collection is emptied after processing, so it must be modifiable.
        arrRecycled.clear();
    }

    //SUPPRESS CHECKSTYLE JavadocMethod:3
    public long getNewInstanceCount() {
        return m_lNewInstanceCount;
    }
    
    public long getReuseCount() {
        return m_lReuseCount;
    }
    
    public long getActualMaxPoolSize() {
        return m_lActualMaxPoolSize;
    }
}
