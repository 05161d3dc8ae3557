// Stand-in for the host program: a problem shown at a range of a file.
package com.intellij.lang.annotation;

import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.TextRange;

/**
 * Tooltip, enforced attributes and the typing flag are only stored in this stub; nothing displays
 * them as the platform does.
 */
public class Annotation {
  private final HighlightSeverity mySeverity;
  private final TextRange myRange;
  private final String myMessage;
  private String myTooltip;
  private TextAttributes myEnforcedTextAttributes;
  private boolean myNeedsUpdateOnTyping = true;

  public Annotation(HighlightSeverity severity, TextRange range, String message) {
    mySeverity = severity;
    myRange = range;
    myMessage = message;
  }

  public String getMessage() {
    return myMessage;
  }

  public String getTooltip() {
    return myTooltip;
  }

  public void setTooltip(String tooltip) {
    myTooltip = tooltip;
  }

  public void setEnforcedTextAttributes(TextAttributes attributes) {
    myEnforcedTextAttributes = attributes;
  }

  public void setNeedsUpdateOnTyping(boolean needsUpdateOnTyping) {
    myNeedsUpdateOnTyping = needsUpdateOnTyping;
  }
}
