package com.borland.dbswing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Button that fires repeated actions while held down. It can also keep itself as its root pane's
 * default button, reclaiming that role when another button takes it and then loses focus.
 */
public class RepeatButton extends JButton implements PropertyChangeListener, FocusListener, ActionListener, Serializable {
  private boolean defaultButton;
  private String textWithMnemonic;
  private boolean listeningToRootPane = false;
  private JButton lastDefaultButton = null;

  private boolean repeat = true;
  private int repeatDelay = 200;
  private int initialDelay = 400;
  private Timer repeatTimer;
  private boolean armed = true;

  public RepeatButton() {
    this(null, null);
  }

  public RepeatButton(Icon icon) {
    this(null, icon);
  }

  public RepeatButton(String text) {
    this(text, null);
  }

  public RepeatButton(String text, Icon icon) {
    // The superclass receives the text with the marker stripped. The marker form is kept only if
    // one was present.
    super(DBUtilities.stripMnemonic(text), icon);
    if (DBUtilities.hasMnemonic(text))
      setTextWithMnemonic(text);
  }

  /**
   * Determines if this button should be the default button on the JRootPane ancestor.
   */
  public void setDefaultButton(boolean value) {
    boolean oldDefault = defaultButton;
    if (oldDefault != value) {
      defaultButton = value;
      updateRootPane();
      firePropertyChange("defaultButton", oldDefault, value);
    }
  }

  /**
   * The root pane is reachable only once the button is in a hierarchy, so a defaultButton set
   * earlier takes effect here.
   */
  public void addNotify() {
    super.addNotify();
    updateRootPane();
  }

  /**
   * The listener is added only while defaultButton is true and not yet listening, so it is
   * registered once.
   */
  private void updateRootPane() {
    JRootPane rootPane = SwingUtilities.getRootPane(this);
    if (rootPane != null && defaultButton && !listeningToRootPane) {
      listeningToRootPane = true;
      rootPane.addPropertyChangeListener(this);
    }

    // Away from any root pane, as after removal from its window, there is nothing to update.
    if (listeningToRootPane && rootPane != null) {
      if (defaultButton) {
        // The button is made default-capable before it is installed as the default button.
        if (!isDefaultCapable()) {
          setDefaultCapable(true);
        }
        rootPane.setDefaultButton(this);
      } else {
        // Clears the default only if it is still this button, so another button's default status
        // is left alone.
        if (rootPane.getDefaultButton() == this) {
          rootPane.setDefaultButton(null);
        }
      }
    }

    // Once defaultButton is false inside a root pane, tracking stops: the last default button loses
    // this focus listener and the root pane listener is removed.
    if (!defaultButton && listeningToRootPane && rootPane != null) {
      if (lastDefaultButton != null) {
        lastDefaultButton.removeFocusListener(this);
        lastDefaultButton = null;
      }
      listeningToRootPane = false;
      rootPane.removePropertyChangeListener(this);
    }
  }

  public void focusGained(FocusEvent e) {
  }

  /**
   * When the button that holds default status loses focus, this reclaims the role if defaultButton
   * is still true.
   */
  public void focusLost(FocusEvent e) {
    updateRootPane();
  }

  /**
   * JRootPane reports default-button changes under this name. The focus listener moves from the
   * old holder to the new one, and lastDefaultButton remembers which one to unhook later.
   */
  public void propertyChange(PropertyChangeEvent e) {
    if (e.getPropertyName().equals("defaultButton")) {
      JButton newDefaultButton = (JButton)e.getNewValue();
      JButton oldDefaultButton = (JButton)e.getOldValue();
      if (oldDefaultButton != null) {
        oldDefaultButton.removeFocusListener(this);
      }
      if (newDefaultButton != null) {
        newDefaultButton.addFocusListener(this);
        lastDefaultButton = newDefaultButton;
      }
    }
  }

  /**
   * Sets the Text property to the parameter with its mnemonic marker stripped and sets the mnemonic it indicates.
   */
  public void setTextWithMnemonic(String newTextWithMnemonic) {
    String oldTextWithMnemonic = this.textWithMnemonic;
    if (oldTextWithMnemonic != newTextWithMnemonic) {
      this.textWithMnemonic = newTextWithMnemonic;
      setText(DBUtilities.stripMnemonic(newTextWithMnemonic));
      setMnemonic(DBUtilities.getMnemonic(newTextWithMnemonic));
      firePropertyChange("textWithMnemonic", oldTextWithMnemonic, newTextWithMnemonic);
    }
  }

  public String getTextWithMnemonic() {
    return textWithMnemonic;
  }

  /**
   * Sets whether the button repeats while the mouse button is held down over the component. When set to
   * <code>true</code> (the default value), the button generates <code>ActionEvent</code>s repeatedly, after an
   * initial delay, at regular time intervals until the mouse button is released. The initial delay is set by
   * <code>setInitialDelay</code> and the delay in milliseconds between firings is set by <code>setRepeatDelay</code>.
   *
   * @param repeat <code>true</code> if the button automatically sends multiple <code>ActionEvent</code>s while held
   *               down.
   */
  public void setRepeat(boolean repeat) {
    boolean old = this.repeat;
    if (old != repeat) {
      this.repeat = repeat;
      // processMouseEvent ignores the timer once repeat is false, so a running timer must be
      // stopped here or it would keep firing.
      if (repeatTimer != null) {
        repeatTimer.stop();
      }
      firePropertyChange("repeat", old, repeat);
    }
  }

  /**
   * Specifies the delay in milliseconds, between the firing of <code>ActionEvent</code>'s when the repeat button
   * property is set to <code>true</code>.
   */
  public void setRepeatDelay(int repeatDelay) {
    int old = this.repeatDelay;
    this.repeatDelay = repeatDelay;
    // The timer is created lazily. Without a timer, the new value is picked up when one is built.
    if (repeatTimer != null) {
      repeatTimer.setDelay(repeatDelay);
    }
    firePropertyChange("repeatDelay", old, repeatDelay);
  }

  /**
   * Returns the time interval (in milliseconds) between the firing of <code>ActionEvent</code> when the repeat
   * property is <code>true</code>.
   */
  public int getRepeatDelay() {
    return repeatDelay;
  }

  /**
   * Specifies the delay in milliseconds, from the first pressing of the button, to the first <code>ActionEvent</code>
   * when the repeat button property is set to <code>true</code>.
   */
  public void setInitialDelay(int initialDelay) {
    int old = this.initialDelay;
    this.initialDelay = initialDelay;
    if (repeatTimer != null) {
      repeatTimer.setInitialDelay(initialDelay);
    }
    firePropertyChange("initialDelay", old, initialDelay);
  }

  /**
   * Returns the time interval (in milliseconds) from the first pressing of the button until the first
   * <code>ActionEvent</code> is generated, when the repeat button property is <code>true</code>.
   */
  public int getInitialDelay() {
    return initialDelay;
  }

  /**
   * When repeating is enabled, starts and stops the repeat timer as the mouse is pressed, released, enters and
   * exits the button, then passes the event to <code>super</code>'s <code>processMouseEvent</code> method.
   *
   * @param e The MouseEvent received by the button.
   */
  protected void processMouseEvent(MouseEvent e) {
    if (repeat) {
      if (repeatTimer == null) {
        // Created on the first mouse event while repeat is on. With the defaults, the first action
        // fires after 400 ms, then every 200 ms.
        repeatTimer = new Timer(repeatDelay, this);
        repeatTimer.setInitialDelay(initialDelay);
      }
      switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
          armed = true;
          // Stop then start restarts the count, so the initial delay runs from this press.
          repeatTimer.stop();
          repeatTimer.start();
          break;
        case MouseEvent.MOUSE_RELEASED:
          repeatTimer.stop();
          break;
        case MouseEvent.MOUSE_ENTERED:
          armed = true;
          break;
        case MouseEvent.MOUSE_EXITED:
          // Exiting only disarms, and the timer keeps running. Re-entering while still pressed
          // resumes firing without a new initial delay.
          armed = false;
          break;
        default:
          break;
      }
    }
    // The superclass always gets the event, so the ordinary click action still fires on release,
    // in addition to the repeats.
    super.processMouseEvent(e);
  }

  /**
   * Fires an action event on the button while the mouse is over it.
   *
   * @param e The ActionEvent object.
   */
  public void actionPerformed(ActionEvent e) {
    // Timer ticks that arrive while the pointer is outside the button are dropped.
    if (armed) {
      fireActionPerformed(new ActionEvent(this,
                                          ActionEvent.ACTION_PERFORMED,
                                          getActionCommand()));
    }
  }


}
