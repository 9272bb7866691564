/*
 * A JsonObject holding a key, a value and a title under the manager's LABEL_KEY, LABEL_DATA and
 * LABEL_TITLE names. Setters return this for chaining, and a null argument removes the entry.
 */
package com.t4f.aics.diagnose;

public final class KeyValue extends JsonObject
{
    public KeyValue()
    {
        super();
    }

    public KeyValue setKey(String pKey)
    {
        return super.putSafe(this, DiagnoseManager.LABEL_KEY, pKey);
    }

    public String getKey()
    {
        // optString gives an empty string, not null, when no key is stored.
        return super.optString(DiagnoseManager.LABEL_KEY);
    }

    public KeyValue setValue(Object pValue)
    {
        return super.putSafe(this, DiagnoseManager.LABEL_DATA, pValue);
    }

    public Object getValue()
    {
        return super.opt(DiagnoseManager.LABEL_DATA);
    }

    /**
     * A null value stays null; non-string values are returned through toString.
     */
    public String getValueText() {
        Object value = getValue();
        return (value == null ? null : (value instanceof String ? (String)value : value.toString()));
    }

    public KeyValue setTitle(String pTitle)
    {
        return super.putSafe(this, DiagnoseManager.LABEL_TITLE, pTitle);
    }

    public String getTitle()
    {
        return super.optString(DiagnoseManager.LABEL_TITLE);
    }
    
    /**
     * Two KeyValues are equal when their JSON text matches, so the same entries serialized in a
     * different order compare unequal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (super.equals(obj)) return true;
        if (obj == null || !(obj instanceof KeyValue)) return false;
        
        String key1 = obj.toString();
        String key2 = super.toString();
        
        return key1 != null && key2 != null && key1.equals(key2);
    }
}
