package com.intellij.a.f;

/**
 * Where a message client sends to and a message is answered to.
 */
public interface Address {
}
