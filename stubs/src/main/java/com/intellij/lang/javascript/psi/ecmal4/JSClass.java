// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSElement;

public interface JSClass extends JSElement {
}
