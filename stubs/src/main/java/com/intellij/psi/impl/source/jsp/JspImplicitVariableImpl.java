// Stand-in for the host program's EL support: an implicit variable with a name and type, declared at a context element.
package com.intellij.psi.impl.source.jsp;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiType;

public class JspImplicitVariableImpl implements ELImplicitVariable {
  private final PsiElement myContext;
  private final String myName;
  private final PsiType myType;
  private final PsiElement myDeclaration;

  public JspImplicitVariableImpl(PsiElement context, String name, PsiType type, PsiElement declaration) {
    myContext = context;
    myName = name;
    myType = type;
    myDeclaration = declaration;
  }

  public JspImplicitVariableImpl(PsiElement context, String name, String typeFqn, PsiElement declaration) {
    this(context, name, JavaPsiFacade.getInstance(context.getProject()).getElementFactory()
      .createTypeByFQClassName(typeFqn, context.getResolveScope()), declaration);
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public PsiType getType() {
    return myType;
  }

  @Override
  public String getLocationString() {
    return null;
  }

  @Override
  public Project getProject() {
    return myContext.getProject();
  }

  @Override
  public PsiElement getParent() {
    return myContext;
  }

  @Override
  public String getText() {
    return myName;
  }
}
