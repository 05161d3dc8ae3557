// Stand-in for the database meta-model: a trigger.
package com.intellij.database.model.basic;

public interface BasicTrigger extends BasicElement {
  BasicLikeTable getLikeTable();
}
