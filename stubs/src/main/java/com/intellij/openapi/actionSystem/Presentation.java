// Stand-in for the host program: how an action shows.
package com.intellij.openapi.actionSystem;

/**
 * Keeps text, description and enabled and visible flags; icons are dropped and client properties
 * always read null, where the platform stores both.
 */
public class Presentation {
  private String myText;
  private boolean myEnabled = true;
  private boolean myVisible = true;

  public String getText() {
    return myText;
  }

  public void setText(String text) {
    myText = text;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }

  public boolean isVisible() {
    return myVisible;
  }

  public void setVisible(boolean visible) {
    myVisible = visible;
  }

  public void setEnabledAndVisible(boolean value) {
    myEnabled = value;
    myVisible = value;
  }

  private String myDescription;

  public String getDescription() {
    return myDescription;
  }

  public void setDescription(String description) {
    myDescription = description;
  }

  public void setIcon(javax.swing.Icon icon) {
  }

  public void setDisabledIcon(javax.swing.Icon icon) {
  }

  /** No client puts properties here: none is held. */
  public Object getClientProperty(String key) {
    return null;
  }
}
