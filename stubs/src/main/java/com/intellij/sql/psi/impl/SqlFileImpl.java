// Stand-in for the SQL PSI (product subsystem): an SQL file and its dialect.
package com.intellij.sql.psi.impl;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.sql.dialects.SqlDialectMappings;
import com.intellij.sql.dialects.SqlLanguageDialectEx;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlType;

public class SqlFileImpl implements SqlFile {
  private final String myName;
  private final SqlLanguageDialectEx myDialect;

  public SqlFileImpl(String name, SqlLanguageDialectEx dialect) {
    myName = name;
    myDialect = dialect;
  }

  public SqlFileImpl(com.intellij.psi.FileViewProvider viewProvider) {
    this(viewProvider.getVirtualFile() == null ? null : viewProvider.getVirtualFile().getName(), null);
  }

  public SqlLanguageDialectEx getSqlLanguage() {
    return myDialect == null ? SqlDialectMappings.getDefaultSqlDialect() : myDialect;
  }

  public Object getStub() {
    return null;
  }

  @Override
  public String getName() {
    return myName;
  }

  /**
   * Gives null in this stub, while a platform PSI file gives the project it belongs to.
   */
  @Override
  public Project getProject() {
    return null;
  }

  @Override
  public PsiElement getParent() {
    return null;
  }

  /**
   * Always empty in this stub, while a platform PSI file's getText gives its content.
   */
  @Override
  public String getText() {
    return "";
  }

  /** A definition made up by a dialect, named and typed, standing at an element. */
  public static class FakeDefinition implements PsiElement, DasObject {
    private final PsiElement myElement;
    private final String myName;
    private final SqlType myType;

    public FakeDefinition(PsiElement element, String name, SqlType type) {
      myElement = element;
      myName = name;
      myType = type;
    }

    /** The name as the dialect spelled it. */
    public String getOriginalName() {
      return myName;
    }

    public String getTypeName() {
      return myType == null ? null : myType.getDisplayName();
    }

    @Override
    public String getName() {
      return myName;
    }

    @Override
    public ObjectKind getKind() {
      return ObjectKind.NONE;
    }

    @Override
    public DasObject getDasParent() {
      return null;
    }

    public boolean isNameQuoted() {
      return false;
    }

    @Override
    public Project getProject() {
      return myElement.getProject();
    }

    @Override
    public PsiElement getParent() {
      return myElement;
    }

    @Override
    public String getText() {
      return myName;
    }
  }
}
