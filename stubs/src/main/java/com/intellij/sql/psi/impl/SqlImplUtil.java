// Stand-in for the SQL PSI (product subsystem): helpers over SQL nodes.
package com.intellij.sql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.sql.dialects.SqlDialectMappings;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlTableType;
import com.intellij.sql.psi.SqlTokens;
import com.intellij.sql.psi.SqlType;
import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class SqlImplUtil {
  /** A column of a made-up row type. */
  public static class Column {
    public final String name;
    public final SqlType type;
    public final PsiElement definition;

    public Column(String name, SqlType type, PsiElement definition, Object origin) {
      this.name = name;
      this.type = type;
      this.definition = definition;
    }
  }

  /** A PSI element that stands for a model object. */
  public interface DasObjectPsiWrapper extends PsiElement {
    com.intellij.database.model.DasObject getDasObject();
  }

  /** The data sources a file is attached to: none here. */
  public static List<com.intellij.database.psi.DbDataSource> getDataSources(SqlFile file) {
    return Collections.emptyList();
  }

  /** The file a piece of SQL is injected into, when it is an SQL file; else the file itself. */
  public static SqlFile getTopLevelSqlFile(PsiFile file) {
    return file instanceof com.intellij.sql.psi.fragments.SqlCodeFragmentImpl f && f.getContext() != null
           && f.getContext().getContainingFile() instanceof SqlFile top ? top : (SqlFile)file;
  }

  /** Whether a name may stand for a column made by a PostgreSQL function: not without a resolve engine. */
  public static boolean canResolveToPgFunctionColumn(PsiElement element) {
    return false;
  }

  public static com.intellij.database.Dbms getDbms(PsiElement element) {
    return getSqlDialectSafe(element).getDbms();
  }

  public static SqlType getSqlType(com.intellij.database.model.DasTypedObject object, SqlLanguageDialectEx dialect, PsiElement place) {
    return getSqlType(object.getDataType(), dialect, place);
  }

  /** The SQL type of a data type: its category is not known here. */
  public static SqlType getSqlType(com.intellij.database.model.DataType dataType, SqlLanguageDialectEx dialect, PsiElement place) {
    return new SqlType() {
      @Override
      public Category getCategory() {
        return Category.UNKNOWN;
      }

      @Override
      public com.intellij.database.model.DataType getDataType() {
        return dataType;
      }
    };
  }

  public static JBIterable<PsiElement> sqlChildren(PsiElement element) {
    return JBIterable.from(element == null ? null : Arrays.asList(element.getChildren()));
  }

  /** The element and all its descendants, in tree order. */
  public static JBIterable<PsiElement> sqlTraverser(PsiElement root) {
    List<PsiElement> result = new ArrayList<>();
    collect(root, result);
    return JBIterable.from(result);
  }

  private static void collect(PsiElement e, List<PsiElement> result) {
    result.add(e);
    for (PsiElement child : e.getChildren()) collect(child, result);
  }

  /** The statements that start before the offset, nearest first. */
  public static JBIterable<SqlStatement> iterateStatementsBackward(SqlFile file, int offset) {
    List<SqlStatement> result = new ArrayList<>();
    for (SqlStatement s : sqlTraverser(file).filter(SqlStatement.class)) {
      if (s.getTextOffset() < offset) result.add(s);
    }
    Collections.reverse(result);
    return JBIterable.from(result);
  }

  public static boolean equalsInsensitiveOrTrue(String a, String b, boolean resolve) {
    return !resolve || a != null && a.equalsIgnoreCase(b);
  }

  public static SqlTableType createType(List<Column> columns, PsiElement element) {
    List<String> names = new ArrayList<>();
    for (Column c : columns) names.add(c.name);
    return new SqlTableTypeBase(names);
  }

  public static com.intellij.psi.tree.IElementType getElementType(PsiElement element) {
    ASTNode node = element == null ? null : element.getNode();
    return node == null ? null : node.getElementType();
  }

  /** Hands the type's columns to the processor; the columns of a type have no PSI here, so there is none to hand. */
  public static boolean processDeclarationsInType(SqlTableType type, com.intellij.psi.scope.PsiScopeProcessor processor,
                                                  com.intellij.psi.ResolveState state, PsiElement place) {
    return true;
  }

  /** The element's dialect: its SQL file's, else its own language or else its file's where that is a dialect, else the default one. */
  public static SqlLanguageDialectEx getSqlDialectSafe(PsiElement element) {
    PsiFile file = element == null ? null : element.getContainingFile();
    if (file instanceof SqlFileImpl f) return f.getSqlLanguage();
    if (element != null && element.getLanguage() instanceof SqlLanguageDialectEx d) return d;
    return file != null && file.getLanguage() instanceof SqlLanguageDialectEx d ? d : SqlDialectMappings.getDefaultSqlDialect();
  }

  /** The next sibling to the right that is of the class, passing over white space and comments. */
  public static <T extends PsiElement> T getSiblingToTheRightOfType(PsiElement element, boolean strict, Class<T> aClass) {
    ASTNode node = element.getNode();
    for (ASTNode n = node == null ? null : node.getTreeNext(); n != null; n = n.getTreeNext()) {
      if (SqlTokens.WS_TOKENS.contains(n.getElementType()) || SqlTokens.COMMENT_TOKENS.contains(n.getElementType())) continue;
      if (aClass.isInstance(n.getPsi())) return aClass.cast(n.getPsi());
      if (strict) return null;
    }
    return null;
  }

  /** The body of a BEGIN ... END block: the element between its first and last tokens, if there is one. */
  public static PsiElement getBlockContentElement(PsiElement block) {
    PsiElement[] children = block.getChildren();
    for (int i = 1; i < children.length - 1; i++) {
      if (children[i] instanceof com.intellij.sql.psi.SqlElement) return children[i];
    }
    return null;
  }
}
