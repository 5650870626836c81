/*
 * Singly linked list of throwables. The head node holds the first appended exception, and each
 * later one is inserted right after the head, so appending A, B, C yields A, C, B. printTo writes
 * stack traces from the tail back to the head. getDescription turns a throwable, unwrapped through
 * ChainedException chains, into a one-line message.
 */
package com.borland.jb.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;

public class ExceptionChain implements Serializable {
  private Throwable exception;
  private ExceptionChain next;

  /**
   * For a ChainedException the loop takes the exception at the tail node of its chain and repeats
   * while that one is chained too; a null chain stops it. The class name is prefixed when the
   * message is null or empty, and always for ArrayIndexOutOfBoundsException, so message "5" gives
   * "java.lang.ArrayIndexOutOfBoundsException 5".
   */
  public static String getDescription(Throwable throwable) {
    // Unwrap chained exceptions down to the last recorded one
    while(throwable instanceof ChainedException) {
      ExceptionChain chain = ((ChainedException)throwable).getExceptionChain();
      if (chain == null) {
        break;
      }

      while(chain.getNext() != null) {
        chain = chain.getNext();
      }

      throwable = chain.getException();
    }

    String message = throwable.getMessage();
    if (message == null || message.length() == 0 || throwable instanceof ArrayIndexOutOfBoundsException) {
      String className = throwable.getClass().getName();
      if (message == null) {
        message = className;
      } else {
        message = className + " " + message;
      }
    }

    return message;
  }

  public Throwable getException() {
    return this.exception;
  }

  public ExceptionChain getNext() {
    return this.next;
  }

  public boolean hasException() {
    return this.exception != null;
  }

  /**
   * Recurses into next before printing its own exception, which gives tail-to-head order; the
   * chain argument is always the node itself.
   */
  private void printChain(ExceptionChain chain, PrintWriter writer) {
    if (chain != null && chain.next != null) {
      chain.next.printChain(chain.next, writer);
    }

    if (this.exception != null) {
      this.exception.printStackTrace(writer);
    }

  }

  public void printTo(PrintStream stream) {
    PrintWriter writer = new PrintWriter(stream);
    this.printChain(this, writer);
    writer.flush();
  }

  public void append(Throwable throwable) {
    if (this.exception == null) {
      this.exception = throwable;
    } else {
      this.next = new ExceptionChain(this.next, throwable);
    }

  }

  private ExceptionChain(ExceptionChain next, Throwable exception) {
    this.next = next;
    this.exception = exception;
  }

  public ExceptionChain() {
  }
}
