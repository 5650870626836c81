package com.borland.dbswing;

import com.borland.dx.dataset.DataSet;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Reports exceptions raised by the data-aware components: a message dialog over the component, or
 * the stack trace on a display-less system.
 */
public class DBExceptionHandler {
  private static final DBExceptionHandler instance = new DBExceptionHandler();

  public static DBExceptionHandler getInstance() {
    return instance;
  }

  public static void handleException(Exception e) {
    handleException(null, null, e);
  }

  public static void handleException(DataSet dataSet, Exception e) {
    handleException(dataSet, null, e);
  }

  /**
   * dataSet is the data set the failure came from and may be null; the dialog is placed over
   * component.
   */
  public static void handleException(DataSet dataSet, Component component, Exception e) {
    if (GraphicsEnvironment.isHeadless()) {
      e.printStackTrace();
      return;
    }
    String message = e.getMessage() != null ? e.getMessage() : e.toString();
    JOptionPane.showMessageDialog(component, message, Res.exceptionTitle, JOptionPane.ERROR_MESSAGE);
  }
}
