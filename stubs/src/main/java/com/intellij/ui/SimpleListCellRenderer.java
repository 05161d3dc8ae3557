// Stand-in for the host's list renderer that customizes a label per item.
package com.intellij.ui;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import java.awt.Component;

/**
 * Returns itself for every cell after customize; create forwards to Customizer, dropping list,
 * selection and focus.
 */
public abstract class SimpleListCellRenderer<T> extends JLabel implements ListCellRenderer<T> {
  public interface Customizer<T> {
    void customize(JLabel label, T value, int index);
  }

  public abstract void customize(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus);

  public static <T> SimpleListCellRenderer<T> create(Customizer<? super T> customizer) {
    return new SimpleListCellRenderer<T>() {
      @Override
      public void customize(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
        customizer.customize(this, value, index);
      }
    };
  }

  @Override
  public Component getListCellRendererComponent(JList<? extends T> list, T value, int index, boolean selected, boolean hasFocus) {
    customize(list, value, index, selected, hasFocus);
    return this;
  }
}
