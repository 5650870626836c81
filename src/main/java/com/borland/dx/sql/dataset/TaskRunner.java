/*
 * Runs one Task on its own thread and lets other threads block until it ends; anything thrown by
 * the task is caught and ignored.
 */
package com.borland.dx.sql.dataset;

class TaskRunner extends Thread {

  boolean finished;
  boolean waiting;
  Task task;
  static int threadCount = 0;

  /**
   * finished is read under the same lock run uses to set it, so a call after completion returns at
   * once instead of waiting forever.
   */
  final synchronized void awaitCompletion() {
    if (!finished) {
      this.waiting = true;
      try {
        wait();
      }
      catch (Exception e) {
      }
    }
  }

  public void run() {
    try {
      task.execute();
    }
    catch (Throwable e) {}
    synchronized (this) {
      this.finished = true;
      if (waiting) {
        notifyAll();
      }
    }
  }

  TaskRunner(Task task) {
    super("TaskRunner-".concat(String.valueOf(threadCount++)));
    this.task = task;
  }

}
