package com.intellij.database.view.editors;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What the table editor may offer for a database.
 */
public final class DatabaseEditorCapabilities {
  private DatabaseEditorCapabilities() {
  }

  /** The values of a setting that a database accepts; none when it does not support the setting. */
  public static final class ValuesCapability<T> {
    public final boolean supported;
    public final List<T> values;

    private ValuesCapability(boolean supported, List<T> values) {
      this.supported = supported;
      this.values = values;
    }

    @SafeVarargs
    public static <T> @NotNull ValuesCapability<T> supported(boolean supported, T @NotNull ... values) {
      return new ValuesCapability<>(supported, Collections.unmodifiableList(Arrays.asList(values)));
    }

    public static <T> @NotNull ValuesCapability<T> unsupported(@NotNull Class<T> valueClass) {
      return new ValuesCapability<>(false, Collections.emptyList());
    }
  }
}
