// Stand-in for the JavaScript plug-in: a dotted name made of its parts (the type engine is not part of this build).
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.psi.PsiElement;

public class JSQualifiedNameImpl implements JSQualifiedName {
  private final String myName;
  private final JSQualifiedName myParent;

  public JSQualifiedNameImpl(String name, JSQualifiedName parent) {
    myName = name;
    myParent = parent;
  }

  public static JSQualifiedNameImpl create(String name, JSQualifiedName parent) {
    return new JSQualifiedNameImpl(name, parent);
  }

  public static JSQualifiedNameImpl fromComponents(String... components) {
    JSQualifiedNameImpl result = null;
    for (String component : components) result = new JSQualifiedNameImpl(component, result);
    return result;
  }

  public static JSQualifiedNameImpl fromQualifiedName(String name) {
    return name == null ? null : fromComponents(name.split("\\."));
  }

  public static JSQualifiedNameImpl fromQualifiedNamedElement(PsiElement element) {
    return element instanceof JSQualifiedNamedElement ? fromQualifiedName(((JSQualifiedNamedElement)element).getQualifiedName()) : null;
  }

  public static JSQualifiedNameImpl buildProvidedNamespace(PsiElement element) {
    return fromQualifiedNamedElement(element);
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public JSQualifiedName getParent() {
    return myParent;
  }

  @Override
  public String getQualifiedName() {
    return myParent == null ? myName : myParent.getQualifiedName() + "." + myName;
  }

  public boolean matches(JSQualifiedName other) {
    return other != null && getQualifiedName().equals(other.getQualifiedName());
  }

  @Override
  public String toString() {
    return getQualifiedName();
  }

  public boolean matches(String qualifiedName) {
    return getQualifiedName().equals(qualifiedName);
  }

  /** The name as it is: a dotted name's text. */
  public static String toString(String qualifiedName) {
    return qualifiedName;
  }
}
