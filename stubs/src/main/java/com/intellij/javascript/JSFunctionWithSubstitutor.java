// Stand-in for the JavaScript plug-in: a function with the type substitutor of one call (the type engine is not part of this build).
package com.intellij.javascript;

public interface JSFunctionWithSubstitutor {
}
