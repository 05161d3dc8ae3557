// Stand-in for the database meta-model: a modifiable model.
package com.intellij.database.model.basic;

import com.intellij.database.model.ModelTextStorage;

import java.util.function.Consumer;

public interface BasicModModel extends BasicModel {
  default ModelTextStorage getTextStorage() {
    return null;
  }

  /** Runs a change of source texts (views, routines, triggers) on the model. */
  default void writeSources(Runnable action) {
    action.run();
  }

  /** Runs the change on the model's root, seen as the given root type. */
  default <R> void modify(Class<R> rootClass, Consumer<? super R> change) {
    change.accept(rootClass.cast(getRoot()));
  }

  /** The tree of element kinds the model is made of. */
  default com.intellij.database.model.meta.BasicMetaModel<?> getMetaModel() {
    return null;
  }

  @Override
  BasicModRoot getRoot();
}
