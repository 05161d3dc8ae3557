// Stand-in for the database meta-model: a change applied to a model's root.
package com.intellij.database.model;

public interface ModelModifier<R> extends java.util.function.Consumer<R> {
  void perform(R root);

  @Override
  default void accept(R root) {
    perform(root);
  }
}
