// Stand-in for the database meta-model: a check constraint.
package com.intellij.database.model.basic;

public interface BasicCheck extends BasicConstraint {
}
