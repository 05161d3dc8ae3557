// Stand-in for the SQL dialects (product subsystem): the keyword tokens a holder interface declares, all of them and the reserved ones.
package com.intellij.sql.dialects.base;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class TokenClasses {
  public final List<IElementType> all = new ArrayList<>();
  public final List<IElementType> reserved = new ArrayList<>();

  public TokenClasses(Class<?> holder) {
    for (Field f : holder.getFields()) {
      if (!Modifier.isStatic(f.getModifiers()) || !SqlKeywordTokenType.class.isAssignableFrom(f.getType())) continue;
      try {
        IElementType type = (IElementType)f.get(null);
        all.add(type);
        if (f.getDeclaringClass().getSimpleName().contains("Reserved")) reserved.add(type);
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
