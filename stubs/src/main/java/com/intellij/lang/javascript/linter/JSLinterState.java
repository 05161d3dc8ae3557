// Stand-in for the JavaScript plug-in: DESC.
package com.intellij.lang.javascript.linter;

public interface JSLinterState {

}
