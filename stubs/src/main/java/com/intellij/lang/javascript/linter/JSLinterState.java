// Stand-in for the JavaScript plug-in: the settings of a linter.
package com.intellij.lang.javascript.linter;

public interface JSLinterState {

}
