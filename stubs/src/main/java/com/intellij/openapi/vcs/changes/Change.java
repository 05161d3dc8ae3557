// Stand-in for the host program: a change of a file between two revisions.
package com.intellij.openapi.vcs.changes;

public class Change {
}
