// Stand-in for the host program: marks what works while indexes are built.
package com.intellij.openapi.project;

public interface DumbAware {
}
