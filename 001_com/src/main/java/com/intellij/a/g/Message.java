/*
 * A message receives a client and reply address, and may throw any exception.
 */
package com.intellij.a.g;

import com.intellij.a.f.Address;

public interface Message {
  void a(MessageClient client, Address replyTo) throws Exception;
}
