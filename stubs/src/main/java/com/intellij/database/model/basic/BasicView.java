// Stand-in for the database meta-model: a view.
package com.intellij.database.model.basic;

public interface BasicView extends BasicLikeTable, BasicTableOrView, BasicMajorObject, BasicSourceAware {
}
