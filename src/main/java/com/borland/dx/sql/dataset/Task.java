/*
 * Unit of work that TaskRunner runs; execute may throw any exception.
 */
package com.borland.dx.sql.dataset;

interface Task {
  void execute() throws Exception;
}
