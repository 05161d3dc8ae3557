// Stand-in for the host program: a UAST expression of several operands.
package org.jetbrains.uast;

import java.util.List;

public interface UPolyadicExpression extends UExpression {
  List<UExpression> getOperands();
}
