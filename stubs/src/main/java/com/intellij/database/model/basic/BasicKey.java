// Stand-in for the database meta-model: a primary or unique key.
package com.intellij.database.model.basic;

public interface BasicKey extends BasicConstraint {
}
