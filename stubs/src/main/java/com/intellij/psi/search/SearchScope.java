// Stand-in for the host program: DESC.
package com.intellij.psi.search;

public abstract class SearchScope {

}
