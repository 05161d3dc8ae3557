// Stand-in for the database meta-model: a model element of its kind.
package com.intellij.database.model.basic;

public interface BasicRoutine extends BasicMajorObject, BasicSourceAware {
}
