package com.dordero.freezer.utils;

/**
 * Callback for paged loading, reporting the total page count and the current page.
 */
public interface RequestDividePageTask {
    void updateData(int totalPage, int currentPage);
}
