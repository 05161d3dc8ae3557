// Stand-in for the database meta-model: a modifiable database of a server with several, current or not.
package com.intellij.database.model.basic;

public interface BasicModMateDatabase extends BasicModDatabase, BasicModNamespace {
  void setCurrent(boolean current);
}
