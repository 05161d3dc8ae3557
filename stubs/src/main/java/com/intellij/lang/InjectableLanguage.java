// Stand-in for the host program: marks a language that may be injected into strings.
package com.intellij.lang;

public interface InjectableLanguage {
}
