// Stand-in for the JavaScript plug-in: maps type parameters to types (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

public interface JSTypeSubstitutor {

}
