// Stand-in for the host program: yes, no or unsure.
package com.intellij.util;

public enum ThreeState {
  YES, NO, UNSURE
}
