// Stand-in for the host program: what a diff window compares.
package com.intellij.diff.requests;

public abstract class DiffRequest {
}
