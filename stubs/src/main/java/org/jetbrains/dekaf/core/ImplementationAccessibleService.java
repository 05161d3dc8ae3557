// Stand-in for dekaf's access to the objects under a facade, session, seance or cursor.
package org.jetbrains.dekaf.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ImplementationAccessibleService {
  /** The underlying object of the given class, or null when there is none. */
  @Nullable
  <I> I getSpecificService(@NotNull Class<I> serviceClass, @NotNull String serviceName) throws ClassCastException;
}
