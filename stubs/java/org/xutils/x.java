/* Stand-in for xUtils3's x entry point (not served): keeps the Application and opens databases. */
package org.xutils;

import android.app.Application;

public final class x {

    private static Application app;

    private x() {
    }

    /** Opens (creating or upgrading) the configured database; needs Ext.init first. */
    public static DbManager getDb(DbManager.DaoConfig daoConfig) {
        return new DbManager(app, daoConfig);
    }

    public static class Ext {

        public static void init(Application application) {
            app = application;
        }
    }
}
