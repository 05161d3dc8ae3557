// Stand-in for the host program: kinds of highlighting.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.openapi.editor.colors.TextAttributesKey;

/**
 * Unlike the host's, this type holds no severity, only the key.
 */
public interface HighlightInfoType {
  class HighlightInfoTypeImpl implements HighlightInfoType {
    private final TextAttributesKey myAttributesKey;

    public HighlightInfoTypeImpl(TextAttributesKey attributesKey) {
      myAttributesKey = attributesKey;
    }

    public TextAttributesKey getAttributesKey() {
      return myAttributesKey;
    }
  }
}
