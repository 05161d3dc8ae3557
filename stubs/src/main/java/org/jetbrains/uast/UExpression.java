// Stand-in for the host program: a UAST expression.
package org.jetbrains.uast;

public interface UExpression extends UElement {
}
