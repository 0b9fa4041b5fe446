package com.dordero.freezer.utils;

/**
 * Callback for paged loading, asking for one page: where it starts and its size.
 */
public interface RequestDividePageTask {
    void updateData(int startIndex, int pageSize);
}
