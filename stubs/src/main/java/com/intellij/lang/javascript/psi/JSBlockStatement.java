// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSBlockStatement extends JSStatement {

  default JSStatement[] getStatements() {
    return java.util.Arrays.stream(getChildren()).filter(JSStatement.class::isInstance).toArray(JSStatement[]::new);
  }
}
