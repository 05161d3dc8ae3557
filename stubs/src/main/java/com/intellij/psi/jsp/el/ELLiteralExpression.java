// Stand-in for the host program's EL support: a literal EL expression.
package com.intellij.psi.jsp.el;

public interface ELLiteralExpression extends ELExpression {
}
