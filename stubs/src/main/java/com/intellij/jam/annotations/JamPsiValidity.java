// Stand-in for the host program: marks the method telling whether a JAM element's PSI is valid.
package com.intellij.jam.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JamPsiValidity {
}
