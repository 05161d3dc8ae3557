package com.intellij.a.c;

/**
 * Thrown by {@link Protocol} when a message cannot be turned into its byte form.
 */
public class b_2 extends Exception {
}
