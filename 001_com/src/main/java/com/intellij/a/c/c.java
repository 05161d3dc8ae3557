package com.intellij.a.c;

/**
 * Thrown by {@link Protocol} when no message can be built from the given bytes.
 */
public class c extends Exception {
}
