// Stand-in for the JavaScript plug-in: the type of a namespace: its qualified name and context (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSType;

public class JSNamespaceImpl extends JSTypeBaseImpl implements JSNamespace {
  private final JSQualifiedName myName;
  private final JSContext myContext;
  private final boolean myDeclaration;
  private final boolean myLocal;

  public JSNamespaceImpl(JSQualifiedName name, JSTypeSource source, JSContext context, boolean declaration, boolean local) {
    super(source);
    myName = name;
    myContext = context;
    myDeclaration = declaration;
    myLocal = local;
  }

  @Override
  public JSQualifiedName getQualifiedName() {
    return myName;
  }

  @Override
  public JSContext getJSContext() {
    return myContext;
  }

  @Override
  public boolean isDeclaration() {
    return myDeclaration;
  }

  @Override
  public boolean isLocal() {
    return myLocal;
  }

  @Override
  public JSType copyWithStrict(boolean strict) {
    return new JSNamespaceImpl(myName, JSTypeSourceFactory.copyTypeSource(mySource, strict), myContext, myDeclaration, myLocal);
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return myName == null ? "" : myName.getQualifiedName();
  }
}
