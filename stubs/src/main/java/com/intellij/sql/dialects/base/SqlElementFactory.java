// Stand-in for the SQL dialects (product subsystem): creates the PSI node class registered for a node type.
package com.intellij.sql.dialects.base;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCompositeElementType;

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

  /** The PSI of the node: a new element of the class registered for its type when that class wraps a node, else the node's own. */
  public PsiElement createCompositeElement(ASTNode node) {
    Class<?> c = getStaticInfo().myClasses.get(node.getElementType());
    try {
      if (c != null) return (PsiElement)c.getConstructor(ASTNode.class).newInstance(node);
    }
    catch (ReflectiveOperationException ignored) {
    }
    return node.getPsi();
  }

  public <T extends PsiElement> T createCompositeElement(Object stub) {
    return null;
  }

  /** A node of the class registered for the type when that class is a node itself, else a plain node. */
  public CompositeElement createElementNode(IElementType type) {
    Class<?> c = getStaticInfo().myClasses.get(type);
    try {
      if (c != null && CompositeElement.class.isAssignableFrom(c)) return (CompositeElement)c.getConstructor(IElementType.class).newInstance(type);
    }
    catch (ReflectiveOperationException ignored) {
    }
    return new CompositeElement(type);
  }
}
