// Stand-in for the JavaScript plug-in: the modifiers of a declaration to change, then write back (the JavaScript PSI is not part of this build).
package com.intellij.lang.javascript.validation.fixes;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.psi.TokenType;

import java.util.EnumMap;
import java.util.Map;

public class JSAttributeListWrapper {
  private final Map<JSAttributeList.ModifierType, Boolean> myModifiers = new EnumMap<>(JSAttributeList.ModifierType.class);

  public JSAttributeListWrapper(JSAttributeListOwner owner) {
    JSAttributeList list = owner.getAttributeList();
    if (list != null) {
      for (JSAttributeList.ModifierType type : JSAttributeList.ModifierType.values()) myModifiers.put(type, list.hasModifier(type));
    }
  }

  public void overrideModifier(JSAttributeList.ModifierType type, boolean value) {
    myModifiers.put(type, value);
  }

  public boolean hasModifier(JSAttributeList.ModifierType type) {
    return Boolean.TRUE.equals(myModifiers.get(type));
  }

  /** Writes the modifiers back: a function that becomes async gets the keyword before it. */
  public void applyTo(JSAttributeListOwner owner) {
    JSAttributeList list = owner.getAttributeList();
    boolean had = list != null && list.hasModifier(JSAttributeList.ModifierType.ASYNC);
    if (hasModifier(JSAttributeList.ModifierType.ASYNC) && !had) {
      com.intellij.psi.PsiElement first = owner.getFirstChild();
      owner.addBefore(JSChangeUtil.createTokenElement(owner, JSTokenTypes.ASYNC_KEYWORD, "async"), first);
      owner.addBefore(JSChangeUtil.createTokenElement(owner, TokenType.WHITE_SPACE, " "), first);
    }
  }
}
