package com.dordero.freezer.utils;

/**
 * Callback for paged loading, asking for one page: its number (from 1) and its size.
 */
public interface RequestDividePageTask {
    void updateData(int startIndex, int pageSize);
}
