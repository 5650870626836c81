/*
 * Declares execute, taking an int type and an Object argument, and three int constants.
 */
package com.borland.sql;

import java.sql.SQLException;

public interface SQLAdapter 
{
   static public final int a = 1;

   static public final int b = 2; 
  
   static public final int c = 3;
  
   public boolean execute(int type, Object param) throws SQLException;
}
