/*
 * Produces a message of type M from a single envelope value.
 */
package com.intellij.a.g;

import com.intellij.a.e.b_2;

public interface MessageFactory<M extends Message> {
  M a(b_2 envelope);
}
