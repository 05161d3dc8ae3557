// Stand-in for the host program: one usage found by a refactoring.
package com.intellij.usageView;

public class UsageInfo {
}
