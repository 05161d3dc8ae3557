/*
 * Bundles a JavaScript element with a list of type arguments and the substitutor that goes with
 * them, and passes them around as one immutable value. The fields are public and final, so
 * myArguments, which has no getter, is read directly.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class JSElementWithSubstitutor<T extends JSElement> {
  @NotNull public final T myElement;
  @NotNull public final List<JSType> myArguments;
  @NotNull public final JSTypeSubstitutor myTypeSubstitutor;

  public JSElementWithSubstitutor(@NotNull T element, @NotNull List<JSType> arguments, @NotNull JSTypeSubstitutor substitutor) {
    myElement = element;
    myArguments = arguments;
    myTypeSubstitutor = substitutor;
  }

  @NotNull
  public T getElement() {
    return myElement;
  }

  @NotNull
  public JSTypeSubstitutor getTypeSubstitutor() {
    return myTypeSubstitutor;
  }
}
