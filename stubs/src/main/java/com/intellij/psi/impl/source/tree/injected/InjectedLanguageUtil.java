// Stand-in for the host program: helpers for injected text.
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.openapi.util.Key;
import com.intellij.psi.tree.IElementType;

public final class InjectedLanguageUtil {
  public static final Key<IElementType> INJECTED_FRAGMENT_TYPE = Key.create("INJECTED_FRAGMENT_TYPE");
}
