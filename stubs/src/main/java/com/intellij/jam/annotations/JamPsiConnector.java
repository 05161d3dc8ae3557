// Stand-in for the host program: marks the method giving a JAM element's PSI element.
package com.intellij.jam.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JamPsiConnector {
}
