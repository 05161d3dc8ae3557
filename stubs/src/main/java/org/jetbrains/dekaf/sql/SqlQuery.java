// Stand-in for dekaf's query: the SQL text and the layout its result is read into.
package org.jetbrains.dekaf.sql;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.dekaf.core.ResultLayout;

public class SqlQuery<S> {
  @NotNull private final String mySourceText;
  @NotNull private final ResultLayout<S> myLayout;

  public SqlQuery(@NotNull String sourceText, @NotNull ResultLayout<S> layout) {
    mySourceText = sourceText;
    myLayout = layout;
  }

  @NotNull
  public String getSourceText() {
    return mySourceText;
  }

  /** The same query over the text the operator makes of this one's. */
  @NotNull
  public SqlQuery<S> rewrite(@NotNull org.jetbrains.dekaf.util.StringOperator operator) {
    return new SqlQuery<>(operator.apply(mySourceText), myLayout);
  }

  @NotNull
  public ResultLayout<S> getLayout() {
    return myLayout;
  }
}
