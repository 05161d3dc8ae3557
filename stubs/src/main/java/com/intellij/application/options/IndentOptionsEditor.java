// Stand-in for the host program: the editor of a language's indent options.
package com.intellij.application.options;

public class IndentOptionsEditor {
}
