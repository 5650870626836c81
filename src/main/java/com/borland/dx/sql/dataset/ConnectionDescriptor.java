package com.borland.dx.sql.dataset;

import java.io.Serializable;
import java.util.Properties;

/**
 * Specifies the information needed to connect a Database to a database: user name, password,
 * connection string (pointing to a specific database), JDBC driver's class name (if not using a URL "protocol"
 * that is supported by the java.sql.DriverManager), and Properties.<br>
 * <br>
 * If your application doesn't have the protocol registered with the java.sql.DriverManager, you can provide
 * its driver with this class.<br>
 */
public class ConnectionDescriptor
implements Serializable, Cloneable {
  /**
   * A fixed value keeps serialized descriptors readable after compatible changes to the class.
   */
  private static final long serialVersionUID = 1L;


  /* @serial The JDBC properties of this connection */
  Properties properties;
  /* @serial Fully qualified driver class name */
  private String driver;
  /* @serial Do I have to ask for password? */
  private boolean promptPassword;
  /* @serial */
  private String password;
  /* @serial */
  private String userName;
  /* @serial */
  private String connectionURL;

  /**
   * Returns a String containing the connection info.
   * @return a String containing the connection info.
   */
  public String toString() {
    // The password is never shown: it prints as "*" when set and as "null" when unset.
    String passStr = (password == null? "null": "*");
    // Every null field becomes an empty string, so the format arguments are never null.
    return Res.bundle.format(0,
              new String[] {
              connectionURL != null ? connectionURL : "",
              userName != null ? userName : "",
              passStr,
              String.valueOf(promptPassword),
              driver != null ? driver : "",
              properties != null ? properties.toString() : "",
              });
  }

  /**
   * Does this match my specific connection.  All ConnectionDescriptor must have
   * been set into their connection attributes or the match is false.<br>
   * @param other the other side of the match
   * @return true if there is a match of the two ConnectionDescriptor
   */
  boolean matchesDescriptor(ConnectionDescriptor other) {
    if (other == null) return false;

    // A field that is null on this side makes the match false, even if the other side is also
    // null. Properties and promptPassword are not compared. Only the other side's fields may be
    // null.
    return (
            (connectionURL != null && connectionURL.equals(other.connectionURL)) &&
            (userName != null && userName.equals(other.userName)) &&
            (password != null && password.equals(other.password)) &&
            (driver != null && driver.equals(other.driver))
          );
  }


  /**
   * Sets the JDBC properties for this database connection.<br>
   * @see java.sql.Connection
   */
  synchronized public void setProperties(Properties props) {
    // The given object is kept as is, so later changes the caller makes to it show up in this
    // descriptor.
    properties = props;
  }


  /**
   * Returns a copy of the properties, or null if none are set.
   * @see #setProperties
   */
  synchronized public Properties getProperties() {
    // Properties.clone makes a shallow copy, so adding or removing keys on the result does not
    // change this descriptor.
    return (properties != null? (Properties)properties.clone() : null);
  }

  /**
   * Sets the name of the driver to be used.<br>
	 * @param driver Fully qualified Driver class name
	 */
	synchronized public void setDriver(String driver) {
		this.driver = driver;
	}

	/**
   * Returns the name of the driver to be used.<br>
	 */
	synchronized public String getDriver() {
		return driver;
	}

  /**
   * Should the user be prompted for password info before an attempt to connect to the DBMS is made?
   * Yes if value == true. No if value == false.  Default is false.
   */
  synchronized public void setPromptPassword(boolean prompt_Password) {
    promptPassword = prompt_Password;
  }


  synchronized public boolean isPromptPassword() {
    return promptPassword;
  }


  /**
   * Sets the password needed to access the DBMS.
   */
  synchronized public void setPassword(String password) {
    this.password = password;
  }


  synchronized public String getPassword() {
    return password;
  }


  /**
   * Sets the user name needed to access the DBMS.
   */

  synchronized public void setUserName(String userName) {
    this.userName = userName;
  }


  synchronized public String getUserName() {
    return userName;
  }


  /**
   * Sets the URL/connection string that identifies the database within the DBMS to be connected to.
   */
  synchronized public void setConnectionURL(String url) {
    connectionURL = url;
  }


  synchronized public String getConnectionURL() {
    return connectionURL;
  }

}
