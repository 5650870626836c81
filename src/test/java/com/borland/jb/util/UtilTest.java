package com.borland.jb.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class UtilTest {
  private static String unquote(String text) {
    return new FastStringBuffer(text).readUntil('"', false).toString();
  }

  @Test
  public void octalEscapesEndAtTheirLastDigit() {
    assertEquals("\n \u00018;\u0001", unquote("\"\\012 \\018;\\01\""));
    assertEquals("\u0001;", unquote("\"\\01;"));
    assertEquals("\u0001", unquote("\"\\01"));
    assertEquals("\u0000", unquote("\"\\0"));
  }

  @Test
  public void everyRecordedExceptionIsPrintedOnce() {
    ExceptionChain chain = new ExceptionChain();
    for (String name : new String[] {"first", "second", "third"}) {
      chain.append(new Exception(name));
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    chain.printTo(new PrintStream(out));
    String text = out.toString();
    for (String name : new String[] {"first", "second", "third"}) {
      assertEquals(name, 1, text.split("Exception: " + name, -1).length - 1);
    }
  }
}
