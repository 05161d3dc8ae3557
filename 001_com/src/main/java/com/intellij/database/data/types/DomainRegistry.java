package com.intellij.database.data.types;

import com.intellij.database.Dbms;
import com.intellij.database.data.types.domain.Domain;
import com.intellij.database.datagrid.mutating.ColumnDescriptor;
import com.intellij.database.dialects.DatabaseDialect;
import com.intellij.database.util.Version;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The data-type domains of one database, by type name; a later domain of the same name replaces
 * the earlier one.
 */
public abstract class DomainRegistry {
  private final Dbms myDbms;
  private final Map<String, Domain> myDomains = new LinkedHashMap<>();

  protected DomainRegistry(@NotNull Dbms dbms) {
    myDbms = dbms;
  }

  protected DomainRegistry(@NotNull DatabaseDialect dialect) {
    this(dialect.getDbms());
  }

  protected void add(@NotNull Domain domain) {
    myDomains.put(key(domain.simpleName()), domain);
  }

  public boolean isSuitable(@NotNull Dbms dbms, @Nullable Version productVersion) {
    return dbms == myDbms;
  }

  /** The domain of the column's type name, its size or precision in parentheses left aside. */
  @Nullable
  public Domain getDomain(@NotNull ColumnDescriptor column) {
    String typeName = column.getTypeName();
    if (typeName == null) return null;
    int paren = typeName.indexOf('(');
    return myDomains.get(key(paren < 0 ? typeName : typeName.substring(0, paren)));
  }

  @NotNull
  private static String key(@NotNull String typeName) {
    return typeName.trim().toLowerCase(Locale.ROOT);
  }
}
