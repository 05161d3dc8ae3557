// Stand-in for the host program: a UAST literal.
package org.jetbrains.uast;

public interface ULiteralExpression extends UExpression {
}
