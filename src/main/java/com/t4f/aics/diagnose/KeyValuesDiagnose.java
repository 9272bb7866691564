/*
 * An AICSDiagnose over a list of KeyValue entries, where the list's size is the diagnose's total,
 * the number of results the manager waits for before moving on.
 */
package com.t4f.aics.diagnose;

import java.util.List;

/**
 * Android URL 诊断类
 *
 */
public abstract class KeyValuesDiagnose extends AICSDiagnose
{
    private final List<KeyValue> mUrls;
    
    public KeyValuesDiagnose(List<KeyValue> pHosts)
    {
        mUrls = pHosts;
    }
    
    @Override
    public int getTotal()
    {
        return mUrls != null ? mUrls.size(): 0;
    }
    
    protected final List<KeyValue> getKeyValues()
    {
        return mUrls;
    }
    
    /**
     * Beyond the superclass check, both lists must be null, or this list must contain every entry
     * of the other by KeyValue equals. Containment is tested one way only, so [a, b] equals [a]
     * but [a] does not equal [a, b].
     */
    @Override
    public boolean equals(Object pCompare)
    {
        if (!super.equals(pCompare) || pCompare == null || !(pCompare instanceof KeyValuesDiagnose))
        {
            return false;
        }
        
        KeyValuesDiagnose host = (KeyValuesDiagnose)pCompare;
        List<KeyValue> urls = host.mUrls;
        if (mUrls == null && urls == null) return true;
        if (mUrls == null || urls == null) return false;
        if (!mUrls.containsAll(urls)) return false;
        return true;
    }
    
}
