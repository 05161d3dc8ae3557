// Stand-in for the SQL refactorings (product subsystem): how a dialect declares an extracted variable.
package com.intellij.sql.refactoring;

public abstract class SqlExtractVariableHelper {
}
