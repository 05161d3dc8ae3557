// Stand-in for the JavaScript plug-in: makes named types and namespace types (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

public final class JSNamedTypeFactory {
  private JSNamedTypeFactory() {
  }

  public static JSType createType(String name, JSTypeSource source, JSContext context) {
    return new JSTypeImpl(name, source, JSTypeContext.valueOf(context.name()));
  }

  public static JSType createType(String name, JSTypeSource source, JSTypeContext context) {
    return new JSTypeImpl(name, source, context);
  }

  public static JSType createExplicitlyDeclaredType(String name, PsiElement source) {
    return createType(name, JSTypeSourceFactory.createTypeSource(source, true), JSContext.INSTANCE);
  }

  public static JSType createFunctionType(JSTypeSource source, JSTypeContext context, boolean strict) {
    return createType("Function", source, context);
  }

  public static JSNamespace createNamespace(JSQualifiedName name, JSTypeSource source, JSTypeContext context, boolean declaration, boolean local) {
    return new JSNamespaceImpl(name, source, context.toJSContext(), declaration, local);
  }

  public static JSNamespace createNamespace(JSQualifiedName name, JSContext context, PsiElement source, boolean strict) {
    return new JSNamespaceImpl(name, JSTypeSourceFactory.createTypeSource(source, strict), context, false, false);
  }

  public static JSNamespace createNamespace(JSQualifiedName name, JSContext context, PsiElement source, boolean strict,
                                            boolean declaration, boolean local) {
    return new JSNamespaceImpl(name, JSTypeSourceFactory.createTypeSource(source, strict), context, declaration, local);
  }

  public static JSNamespace createNamespace(JSQualifiedName name, JSContext context, PsiElement source) {
    return createNamespace(name, context, source, false);
  }

  public static JSNamespace copyWithJSContext(JSNamespace namespace, JSContext context) {
    return new JSNamespaceImpl(namespace.getQualifiedName(), namespace.getSource(), context, namespace.isDeclaration(), namespace.isLocal());
  }

  /** The namespace an element provides: its own qualified name. */
  public static JSNamespace buildProvidedNamespace(PsiElement element, boolean strict) {
    return createNamespace(JSQualifiedNameImpl.fromQualifiedNamedElement(element), JSContext.STATIC, element, strict);
  }

  /** The type of one member of an enum: the enum's name qualified by the field's name. */
  public static JSType createEnumLiteralType(JSResolvableType enumType, com.intellij.lang.javascript.psi.JSField field) {
    return createType(enumType.getTypeText(JSType.TypeTextFormat.CODE) + "." + field.getName(), enumType.getSource(), JSTypeContext.INSTANCE);
  }
}
