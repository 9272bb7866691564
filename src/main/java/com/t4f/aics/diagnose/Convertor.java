package com.t4f.aics.diagnose;

/**
 * Model Converter
 */
public interface Convertor<F, T> {
    /**
     * Convert model object type from F to T
     *
     * @param data model object origin type F
     * @return model object converted result of T
     */
    T onConvertor(F data);
}
