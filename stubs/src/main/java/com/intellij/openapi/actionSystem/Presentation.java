// Stand-in for the host program: how an action shows.
package com.intellij.openapi.actionSystem;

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
  private final java.util.Map<String, Object> myClientProperties = new java.util.HashMap<>();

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

  public Object getClientProperty(String key) {
    return myClientProperties.get(key);
  }

  public void putClientProperty(String key, Object value) {
    myClientProperties.put(key, value);
  }
}
