/*
 * Defines the three operations for beginning, committing and rolling back transactions.
 */
package com.borland.dx.sql.dataset;

public interface TransactionSupport {
    void commit ();
    void rollback ();
    void beginTransaction ();
}
