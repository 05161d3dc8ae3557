// Stand-in for the host program: the severities of problems and their colours.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.markup.TextAttributes;

public class SeverityRegistrar {
  /** The colours set for the severity itself; none are set here, the scheme's key is used. */
  public TextAttributes getTextAttributesBySeverity(HighlightSeverity severity) {
    return null;
  }

  public HighlightInfoType.HighlightInfoTypeImpl getHighlightInfoTypeBySeverity(HighlightSeverity severity) {
    return new HighlightInfoType.HighlightInfoTypeImpl(TextAttributesKey.createTextAttributesKey(severity.getName()));
  }
}
