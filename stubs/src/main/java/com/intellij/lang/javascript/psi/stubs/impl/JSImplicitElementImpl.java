// Stand-in for the JavaScript plug-in: an implicit element made by a builder: its name, namespace, kind and type text (the parser is not part of this build).
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.EnumSet;
import java.util.Set;

/**
 * Takes its name, namespace, kind and type text from the builder, but the builder here has no user
 * string, so getUserString gives the interface default of null, unlike the JavaScript plug-in,
 * whose builder can set one that the element returns.
 */
public class JSImplicitElementImpl implements JSImplicitElement {
  /** Collects what an implicit element holds. */
  public static class Builder {
    private final String myName;
    private final PsiElement myParent;
    private JSQualifiedName myNamespace;
    private final Set<Property> myProperties = EnumSet.noneOf(Property.class);
    private Type myType = Type.Variable;
    private boolean myNamespaceExplicitlyDeclared;
    private String myTypeString;

    public Builder(String name, PsiElement parent) {
      myName = name;
      myParent = parent;
    }

    public Builder setNamespace(JSQualifiedName namespace) {
      myNamespace = namespace;
      return this;
    }

    public Builder setProperties(Property... properties) {
      for (Property property : properties) myProperties.add(property);
      return this;
    }

    public Builder setType(Type type) {
      myType = type;
      return this;
    }

    public Builder setNamespaceExplicitlyDeclared(boolean explicit) {
      myNamespaceExplicitlyDeclared = explicit;
      return this;
    }

    public Builder setTypeString(String typeString) {
      myTypeString = typeString;
      return this;
    }
  }

  private final Builder myBuilder;

  public JSImplicitElementImpl(Builder builder) {
    myBuilder = builder;
  }

  @Override
  public String getName() {
    return myBuilder.myName;
  }

  @Override
  public String getQualifiedName() {
    return myBuilder.myNamespace == null ? myBuilder.myName : myBuilder.myNamespace.getQualifiedName() + "." + myBuilder.myName;
  }

  @Override
  public String getTypeString() {
    return myBuilder.myTypeString;
  }

  @Override
  public Type getType() {
    return myBuilder.myType;
  }

  @Override
  public boolean isNamespaceExplicitlyDeclared() {
    return myBuilder.myNamespaceExplicitlyDeclared;
  }

  @Override
  public Project getProject() {
    return myBuilder.myParent.getProject();
  }

  @Override
  public PsiElement getParent() {
    return myBuilder.myParent;
  }

  @Override
  public String getText() {
    return myBuilder.myName;
  }
}
