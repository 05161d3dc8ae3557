package com.intellij.a.e;

/**
 * What a message client sends and receives; a message factory builds its message from it.
 */
public interface b_2 {
}
