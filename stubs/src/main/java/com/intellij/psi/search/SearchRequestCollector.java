// Stand-in for the host program: the extra searches a searcher asks for.
package com.intellij.psi.search;

public class SearchRequestCollector {

}
