// Stand-in for the JPA model's database references: data sources of a class, their tables, names resolved among them.
package com.intellij.jpa;

import com.intellij.database.psi.DbDataSource;
import com.intellij.database.psi.DbElement;
import com.intellij.database.psi.DbTable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * getDataSources always gives an empty list here, so no tables or names resolve, unlike the JPA
 * support, which finds data sources for the element.
 */
public final class ORMReferencesUtil {
  public static List<DbDataSource> getDataSources(PsiElement element) {
    return List.of();
  }

  public static List<DbTable> getTableVariants(Collection<? extends DbDataSource> dataSources, String schema) {
    List<DbTable> result = new ArrayList<>();
    for (DbDataSource dataSource : dataSources) result.addAll(dataSource.getTables(schema));
    return result;
  }

  public static List<ResolveResult> getDbElementResolveResults(Collection<? extends DbElement> variants, String name) {
    List<ResolveResult> result = new ArrayList<>();
    for (DbElement variant : variants) {
      if (variant.getName().equalsIgnoreCase(name)) result.add(() -> variant);
    }
    return result;
  }
}
