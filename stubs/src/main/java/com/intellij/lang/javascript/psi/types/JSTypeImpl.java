// Stand-in for the JavaScript plug-in: a named type, such as a class or interface name (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

public class JSTypeImpl extends JSTypeBaseImpl implements JSNamedType, JSResolvableType {
  private final String myName;
  private final JSTypeContext myContext;

  public JSTypeImpl(String name, JSTypeSource source, JSTypeContext context) {
    super(source);
    myName = name;
    myContext = context;
  }

  public com.intellij.lang.javascript.psi.JSQualifiedName getQualifiedName() {
    return com.intellij.lang.javascript.psi.JSQualifiedNameImpl.fromQualifiedName(myName);
  }

  public JSTypeContext getTypeContext() {
    return myContext;
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return myName;
  }

  public JSContext getJSContext() {
    return myContext.toJSContext();
  }

  public com.intellij.lang.javascript.psi.JSType getJSTypedef() {
    return null;
  }

  public boolean inheritsFunction() {
    return "Function".equals(myName);
  }

  /** No declarations are indexed here: the name resolves to none. */
  @Override
  public JSResolvedTypeInfo resolveType() {
    return new JSResolvedTypeInfo(java.util.Collections.emptyList());
  }

  public com.intellij.lang.javascript.psi.JSType widen(boolean strict) {
    return this;
  }

  @Override
  public JSContext isStaticOrInstance() {
    return myContext.toJSContext();
  }

  @Override
  public com.intellij.lang.javascript.psi.JSType copyWithJSContext(JSContext context) {
    return new JSTypeImpl(myName, mySource, JSTypeContext.valueOf(context.name()));
  }
}
