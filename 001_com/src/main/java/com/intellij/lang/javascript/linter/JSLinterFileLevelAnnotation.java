/*
 * Immutable holder of one file-level linter problem: its icon, message, severity and fixes.
 * Equality and hashing look only at the message, so two annotations with the same text but
 * different severity or fixes are equal.
 */
package com.intellij.lang.javascript.linter;

import com.intellij.lang.annotation.HighlightSeverity;

import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A linter problem about a whole file, shown as a banner above its editors, with its fixes. */
public class JSLinterFileLevelAnnotation {
  private final Icon myIcon;
  private final String myMessage;
  private final HighlightSeverity mySeverity;
  private final JSLinterStandardFixes myFixes;

  public JSLinterFileLevelAnnotation(@NotNull String message) {
    // Builds an annotation with no icon, ERROR severity and a newly created default fixes object.
    this(null, message, HighlightSeverity.ERROR, new JSLinterStandardFixes());
  }

  public JSLinterFileLevelAnnotation(@Nullable Icon icon, @NotNull String message, @NotNull HighlightSeverity severity,
                                     @NotNull JSLinterStandardFixes fixes) {
    myIcon = icon;
    myMessage = message;
    mySeverity = severity;
    myFixes = fixes;
  }

  public JSLinterFileLevelAnnotation(@NotNull JSLinterFileLevelAnnotation annotation) {
    // The fixes reference is passed on, so the copy and the original share one fixes object.
    this(annotation.myIcon, annotation.myMessage, annotation.mySeverity, annotation.myFixes);
  }

  @NotNull
  public JSLinterStandardFixes getFixes() {
    return myFixes;
  }

  @NotNull
  public String getMessage() {
    return myMessage;
  }

  @Override
  public boolean equals(Object o) {
    // Compares messages alone, which keeps equals consistent with hashCode below.
    return o instanceof JSLinterFileLevelAnnotation a && a.myMessage.equals(myMessage);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myMessage);
  }
}
