// Stand-in for the host program: the syntax tree node of a whole file.
package com.intellij.lang;

public interface FileASTNode extends ASTNode {
}
