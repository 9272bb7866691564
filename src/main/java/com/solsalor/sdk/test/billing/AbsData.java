/*
 * Keeps records of one kind in memory, grouped by ItemType and then by item id, and mirrors them
 * to a private file named at construction. The constructor loads that file first. Each later
 * change updates the map and then starts a background thread that writes the whole map back.
 * Subclasses decide each record's type and id, and every public access is synchronized on the
 * instance.
 */
package com.solsalor.sdk.test.billing;

import android.content.Context;

import com.solsalor.sdk.billing.ItemType;

import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

abstract class AbsData<DATA_TYPE> implements IData<DATA_TYPE> {

    final Context context;

    final String fileName;

    /**
     * Null until a restore succeeds or the first record is added; the readers below treat null as
     * nothing stored.
     */
    HashMap<ItemType, Map<String, DATA_TYPE>> data;

    final String description;

    public AbsData(final Context context, final String fileName, final String description) {
        this.context = context;
        this.fileName = fileName;
        this.description = description;
        restore();
    }

    /**
     * Replaces whole per-type maps: a type present in dataSet overwrites every record already kept
     * for it instead of merging ids.
     */
    public synchronized void populateWith(Map<ItemType, Map<String, DATA_TYPE>> dataSet) {
        if (data == null) {
            data = new HashMap<>();
        }
        data.putAll(dataSet);
        persist();
    }

    @Override
    public synchronized void add(DATA_TYPE dataToAdd) {
        if (dataToAdd != null) {
            addToData(dataToAdd);
            persist();
        }
    }

    @Override
    public synchronized void addAll(Collection<DATA_TYPE> dataToAdd) {
        if (dataToAdd != null) {
            for (DATA_TYPE dta : dataToAdd) {
                addToData(dta);
            }
            persist();
        }
    }

    /**
     * A later record with the same type and id replaces the earlier one.
     */
    private synchronized void addToData(DATA_TYPE dataToAdd) {
        final ItemType type = getItemType(dataToAdd);
        final String itemId = getItemId(dataToAdd);

        if (data == null) {
            data = new HashMap<>();
        }

        if (!data.containsKey(type)) {
            data.put(type, new HashMap<String, DATA_TYPE>());
        }
        data.get(type).put(itemId, dataToAdd);
        persist();
    }

    abstract ItemType getItemType(DATA_TYPE dataToAdd);

    abstract String getItemId(DATA_TYPE dataToAdd);

    @Override
    public synchronized Map<String, DATA_TYPE> getAll(ItemType type) {
        if (data != null) {
            // Returns the live inner map, or null when that type has no records.
            return data.get(type);
        }
        return null;
    }

    @Override
    public synchronized DATA_TYPE get(ItemType type, String itemId) {
        final Map<String, DATA_TYPE> dataOfType = getAll(type);

        if (dataOfType != null) {
            return dataOfType.get(itemId);
        }
        return null;
    }

    void restore() {
        try {
            // A missing file is the normal first-run case and leaves data null; any other read
            // failure is only logged and also leaves data unchanged.
            data = Utils.readObject(context, fileName);
        } catch (FileNotFoundException e) {
            // do nothing. no data available.
        } catch (Exception e) {
            FSdkTestLog.error("Failed to read " + description + " from memory!", e);
        }
    }

    void persist() {
        if (data != null) {

            // The write runs off the calling thread, so add and addAll return before the file is
            // updated, and write failures only reach the log.
            final Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Utils.persistObject(context, fileName, data);
                    } catch (Exception e) {
                        FSdkTestLog.error("Unable to write " + description + " to memory!", e);
                    }
                }
            });

            t.start();
        }
    }

    @Override
    public String toString() {
        if (data == null || data.size() == 0) {
            return "{empty}";
        }

        final StringBuilder sb = new StringBuilder();

        for (final Map<String, DATA_TYPE> map : data.values()) {

            for (final DATA_TYPE dta : map.values()) {
                sb.append(dta + "\n");
            }
        }

        return sb.toString();
    }

}
