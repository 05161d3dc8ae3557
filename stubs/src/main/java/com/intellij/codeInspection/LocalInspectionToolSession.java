// Stand-in for the host program: the state of one inspection run over a file.
package com.intellij.codeInspection;

public class LocalInspectionToolSession {

}
