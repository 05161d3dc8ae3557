// Stand-in for the host program's formatting engine: picks an alignment per element type.
package com.intellij.formatting.alignment;

public abstract class AlignmentStrategy {
}
