// Stand-in for the SQL dialects (product subsystem): creates the PSI node class registered for a node type.
package com.intellij.sql.dialects.base;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;

import java.util.HashMap;
import java.util.Map;

public abstract class SqlElementFactory {
  /** The node class registered for each node type. */
  public static class Info {
    final Map<IElementType, Class<?>> myClasses = new HashMap<>();
  }

  protected Info getStaticInfo() {
    return new Info();
  }

  protected static void getDefaultRegistrations(Info info) {
  }

  protected static void registerImplementation(Info info, IElementType type, Class<?> implementation) {
    info.myClasses.put(type, implementation);
  }

  protected static IElementType getCompositeType(String name, String prefix) {
    return new SqlCompositeElementType(name);
  }

  public PsiElement createCompositeElement(ASTNode node) {
    return node.getPsi();
  }

  public <T extends PsiElement> T createCompositeElement(Object stub) {
    return null;
  }

  /** A node of the class registered for the type, or a plain SQL node. */
  public CompositeElement createElementNode(IElementType type) {
    Class<?> c = getStaticInfo().myClasses.get(type);
    if (c == null) return new SqlCompositeElementImpl(type);
    try {
      return (CompositeElement)c.getConstructor(IElementType.class).newInstance(type);
    }
    catch (ReflectiveOperationException | ClassCastException e) {
      return null;
    }
  }
}
