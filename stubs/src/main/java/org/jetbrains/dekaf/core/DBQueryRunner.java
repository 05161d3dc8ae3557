// Stand-in for dekaf's query runner: runs one prepared query and gives its result.
package org.jetbrains.dekaf.core;

public interface DBQueryRunner<S> {
  S run();
}
