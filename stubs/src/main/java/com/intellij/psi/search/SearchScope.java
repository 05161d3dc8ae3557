// Stand-in for the host program: a set of places to search in.
package com.intellij.psi.search;

public abstract class SearchScope {

}
