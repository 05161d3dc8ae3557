// Stand-in for the host program: a UAST parameter.
package org.jetbrains.uast;

public interface UParameter extends UDeclaration {
}
