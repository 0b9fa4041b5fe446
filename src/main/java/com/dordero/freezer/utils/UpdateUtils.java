package com.dordero.freezer.utils;

/**
 * App update check; only its callback contract is used so far.
 */
public class UpdateUtils {

    public interface Callback {
        void onCheck(boolean isNewVersion, String updateContent, String checksumSHA256);

        void onDownload(int percent);

        void onFinish();

        void onError();
    }
}
