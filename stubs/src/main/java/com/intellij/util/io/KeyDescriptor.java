// Stand-in for the host program: how keys of a persistent map are stored.
package com.intellij.util.io;

public interface KeyDescriptor<T> {
}
