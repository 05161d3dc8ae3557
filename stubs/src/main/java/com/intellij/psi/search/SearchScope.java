// Stand-in for the host program: where to search.
package com.intellij.psi.search;

public abstract class SearchScope {
}
