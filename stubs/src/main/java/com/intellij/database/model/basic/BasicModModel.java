// Stand-in for the database meta-model: a model that can be modified.
package com.intellij.database.model.basic;

public interface BasicModModel extends BasicModel {
}
