// Stand-in for the database meta-model: a package of routines as a PSI element.
package com.intellij.database.psi;

public interface DbPackage extends DbElement {
}
