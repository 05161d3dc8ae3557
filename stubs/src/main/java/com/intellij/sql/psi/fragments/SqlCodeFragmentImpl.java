// Stand-in for the SQL PSI (product subsystem): a piece of SQL injected into another file.
package com.intellij.sql.psi.fragments;

import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.SqlLanguageDialect;

public class SqlCodeFragmentImpl implements SqlCodeFragment {
  private final FileViewProvider myViewProvider;
  private final IElementType myFragmentType;
  private PsiElement myContext;

  public SqlCodeFragmentImpl(FileViewProvider viewProvider, SqlLanguageDialect dialect, IElementType fragmentType, Object scope) {
    myViewProvider = viewProvider;
    myFragmentType = fragmentType;
  }

  @Override
  public IElementType getElementType() {
    return myFragmentType;
  }

  public void setContext(PsiElement context) {
    myContext = context;
  }

  public PsiElement getContext() {
    return myContext;
  }

  @Override
  public String getName() {
    return myViewProvider.getVirtualFile() == null ? null : myViewProvider.getVirtualFile().getName();
  }

  @Override
  public Project getProject() {
    return myViewProvider.getManager().getProject();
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
}
