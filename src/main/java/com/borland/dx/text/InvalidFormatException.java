package com.borland.dx.text;

/**
 * Carries an optional offset of the first bad character.
 */
public class InvalidFormatException extends Exception
{
  // offset of the first invalid character within a string.
  int errorOffset;

  public int getErrorOffset()
  {
     return errorOffset;
  }

  // Constructs an InvalidFormatException
  public InvalidFormatException(String msg, int offset)
  {
     super(msg);
     this.errorOffset = offset;
  }

  // Constructs an InvalidFormatException with a detailed message
  public InvalidFormatException(String msg)
  {
    super(msg);
  }

}
