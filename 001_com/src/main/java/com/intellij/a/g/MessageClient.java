/*
 * One method takes a receiver address and a value; the other may return null.
 */
package com.intellij.a.g;

import com.intellij.a.e.b_2;
import com.intellij.a.f.Address;

import org.jetbrains.annotations.Nullable;

public interface MessageClient {
  void a(Address receiver, b_2 msg);
  @Nullable b_2 a();
}
