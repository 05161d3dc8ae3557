// Stand-in for the host program: a kind of console whose history is kept.
package com.intellij.execution.console;

public class ConsoleRootType {
}
