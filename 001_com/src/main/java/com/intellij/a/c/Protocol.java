package com.intellij.a.c;

import com.intellij.a.g.Message;

/**
 * Both methods share the name a; the argument type picks which direction runs.
 */
public interface Protocol<T extends Message> {
  // Converts a message to its byte form.
  byte[] a(T message) throws b_2;

  // Builds a message from its byte form.
  T a(byte[] bytes) throws c;
}
