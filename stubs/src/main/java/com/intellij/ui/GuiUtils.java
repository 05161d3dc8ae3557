// Stand-in for the host program: runs UI work on the event thread unless already there or expired.
package com.intellij.ui;

import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.util.Condition;
import com.intellij.util.ui.UIUtil;

public final class GuiUtils {
  public static void invokeLaterIfNeeded(Runnable runnable, ModalityState modality, Condition<?> expired) {
    UIUtil.invokeLaterIfNeeded(() -> {
      if (!expired.value(null)) runnable.run();
    });
  }
}
