/* Stand-in for Aliyun Sophix's SophixManager (not served): there is no hot-fix service; it only counts patch queries. */
package com.taobao.sophix;

public class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();
    private int patchQueries;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public void queryAndLoadNewPatch() {
        patchQueries++;
    }

    /** Test hook: how many times a new patch was asked for. */
    public int getPatchQueryCount() {
        return patchQueries;
    }
}
