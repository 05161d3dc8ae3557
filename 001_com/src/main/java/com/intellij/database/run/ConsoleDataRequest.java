package com.intellij.database.run;

import com.intellij.database.datagrid.DataRequest;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A statement typed in a console: the kind the console parsed it as, whether it skips the
 * read-only check, and whether it may change the search path, which is then read back.
 */
public class ConsoleDataRequest extends DataRequest.QueryRequest {
  public final Object resultType;
  public final boolean force;
  private final boolean myExecutionStopper;

  public ConsoleDataRequest(@NotNull Owner owner, @NotNull TxMarker txMarker, @NotNull String query, @NotNull Constraints constraints,
                            @Nullable Object resultType, boolean force, boolean executionStopper) {
    super(owner, txMarker, query, constraints);
    this.resultType = resultType;
    this.force = force;
    myExecutionStopper = executionStopper;
  }

  public boolean isExecutionStopper() {
    return myExecutionStopper;
  }
}
