/* Stand-in for xUtils3's DbException (not served): a database operation failed. */
package org.xutils.ex;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
