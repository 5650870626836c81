package com.borland.jb.util;

/**
 * An exception that carries a chain of further exceptions.
 */
public interface ChainedException {
  ExceptionChain getExceptionChain();
}
