// Stand-in for the host program's EL support: an implicit variable that resolves its own members.
package com.intellij.psi.impl.source.jsp.el.impl;

import com.intellij.psi.jsp.el.ELExpression;

public interface JspImplicitVariableWithCustomResolve {
  boolean process(ELExpression context, ELElementProcessor processor);
}
