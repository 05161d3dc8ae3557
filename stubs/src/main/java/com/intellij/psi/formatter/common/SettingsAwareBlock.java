// Stand-in for the host program's formatting engine: a block that knows its code-style settings.
package com.intellij.psi.formatter.common;

public interface SettingsAwareBlock {
}
