// Stand-in for the host program: how a completion item shows: icon, text, tail and type.
package com.intellij.codeInsight.lookup;

import javax.swing.Icon;

public class LookupElementPresentation {
  private Icon myIcon;
  private String myItemText;
  private final StringBuilder myTailText = new StringBuilder();
  private String myTypeText;
  private boolean myItemTextBold;

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void setItemText(String text) {
    myItemText = text;
  }

  public String getItemText() {
    return myItemText;
  }

  public void setItemTextBold(boolean bold) {
    myItemTextBold = bold;
  }

  public boolean isItemTextBold() {
    return myItemTextBold;
  }

  /**
   * The grayed flag is dropped here; the host keeps each tail fragment with its own grayed flag.
   */
  public void appendTailText(String text, boolean grayed) {
    myTailText.append(text);
  }

  public String getTailText() {
    return myTailText.length() == 0 ? null : myTailText.toString();
  }

  public void setTypeText(String text) {
    myTypeText = text;
  }

  public String getTypeText() {
    return myTypeText;
  }
}
