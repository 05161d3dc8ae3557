// Stand-in for the JavaScript plug-in: a field (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSField extends JSVariable {
}
