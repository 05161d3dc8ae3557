/*
 * Base Swing view for a linter's settings, with an "Enable" checkbox and an optional component to
 * its right on top, and a subclass-supplied center component below. Subclass components are
 * created lazily and cached. The checkbox recursively enables or disables them and then calls
 * handleEnableStatusChanged. State comes in through setExtendedState, which applies it on the UI
 * thread, and goes out through getExtendedState, which combines the checkbox with the subclass's
 * getState.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.openapi.util.Ref;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.util.ui.UIUtil;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JSLinterBaseView<T extends JSLinterState> {

  private final boolean myFullModeDialog;
  private final JCheckBox myEnableCheckBox;
  /**
   * Holds a state passed to setExtendedState until the scheduled runnable has applied it. It is
   * volatile because it is set on the calling thread and cleared inside the runnable, which may
   * run later on the UI thread.
   */
  private volatile ExtendedLinterState<T> myDeferredState;

  /**
   * Wrapped in a Ref so that a null result from createTopRightComponent is cached too; a null
   * field means the component has not been created yet.
   */
  private Ref<Component> myTopRightComponentRef;
  private Component myCenterComponent;

  private JComponent myComponent;

  protected JSLinterBaseView() {
    this(false);
  }

  protected JSLinterBaseView(boolean fullModeDialog) {
    myFullModeDialog = fullModeDialog;
    myEnableCheckBox = new JBCheckBox("Enable");
    myEnableCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        onEnableChanged(myEnableCheckBox.isSelected());
      }
    });
  }

  public boolean isFullModeDialog() {
    return myFullModeDialog;
  }

  @Nullable
  protected abstract Component createTopRightComponent();

  @NotNull
  protected abstract Component createCenterComponent();

  @SuppressWarnings("UnusedDeclaration")
  protected void handleEnableStatusChanged(boolean enabled) {
  }

  @NotNull
  protected abstract T getState();

  protected abstract void setState(@NotNull T state);

  @NotNull
  public final JComponent getComponent() {
    // Built on the first call; later calls return the same panel.
    if (myComponent == null) {
      Component top = createTopPanel(myEnableCheckBox, getTopRightComponent());
      Component center = getCenterComponent();
      myComponent = createRootComponent(top, center);
    }
    return myComponent;
  }

  private static JComponent createRootComponent(@NotNull Component top, @NotNull Component center) {
    JPanel panel = new JPanel(new GridBagLayout());

    // Row 0 only stretches horizontally, while row 1 (weighty 1, fill BOTH) takes all extra
    // vertical space.
    panel.add(
      top,
      new GridBagConstraints(
        0, 0, 1, 1, 1, 0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0
      )
    );
    panel.add(
      center,
      new GridBagConstraints(
        0, 1, 1, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0
      )
    );

    return panel;
  }

  public final void setExtendedState(@NotNull final ExtendedLinterState<T> extendedState) {
    // Set before scheduling so that a getExtendedState call made before the runnable runs returns
    // this pending state, not the old UI values.
    myDeferredState = extendedState;
    UIUtil.invokeLaterIfNeeded(new Runnable() {
      @Override
      public void run() {
        boolean enabled = extendedState.isEnabled();
        myEnableCheckBox.setSelected(enabled);
        // setSelected does not fire the checkbox's action listener, so enablement is updated
        // explicitly here.
        onEnableChanged(enabled);
        setState(extendedState.getState());
        // Cleared only after setState, so reads switch to the UI values once those hold the new
        // state.
        myDeferredState = null;
      }
    });
  }

  @NotNull
  public final ExtendedLinterState<T> getExtendedState() {
    if (myDeferredState != null) {
      return myDeferredState;
    }

    T state = getState();
    return ExtendedLinterState.create(myEnableCheckBox.isSelected(), state);
  }

  @Nullable
  private Component getTopRightComponent() {
    if (myTopRightComponentRef == null) {
      Component component = createTopRightComponent();
      myTopRightComponentRef = Ref.create(component);
    }
    return myTopRightComponentRef.get();
  }

  @NotNull
  private Component getCenterComponent() {
    if (myCenterComponent == null) {
      myCenterComponent = createCenterComponent();
    }
    return myCenterComponent;
  }

  @NotNull
  private static JPanel createTopPanel(@NotNull JCheckBox enableCheckBox,
                                       @Nullable Component topRightComponent) {
    JPanel panel = new JPanel(new GridBagLayout());

    panel.add(
      enableCheckBox,
      new GridBagConstraints(
        0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0
      )
    );

    if (topRightComponent != null) {
      // Column 1 has weight 0, so it keeps its preferred size at the right edge, 20 pixels from
      // the checkbox, which takes all the extra width.
      panel.add(
        topRightComponent,
        new GridBagConstraints(
          1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0
        )
      );
    }
    return panel;
  }

  /**
   * Recursively enables or disables the top-right and center components and their children, but
   * not the checkbox itself. Because it uses the lazy getters, it may create those components
   * before getComponent does.
   */
  private void onEnableChanged(boolean enabled) {
    Component topComponent = getTopRightComponent();
    if (topComponent != null) {
      UIUtil.setEnabled(topComponent, enabled, true);
    }

    Component center = getCenterComponent();
    UIUtil.setEnabled(center, enabled, true);

    handleEnableStatusChanged(enabled);
  }

  /**
   * Empty hook that subclasses may override to release resources.
   */
  public void disposeResources() {
  }
}
