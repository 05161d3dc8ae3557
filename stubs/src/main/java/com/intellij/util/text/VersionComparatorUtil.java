// Stand-in for the host program: compares dotted version strings part by part, numbers by value.
package com.intellij.util.text;

public class VersionComparatorUtil {
  public static int compare(String v1, String v2) {
    String[] a = v1 == null ? new String[0] : v1.split("[.\\-_ ]");
    String[] b = v2 == null ? new String[0] : v2.split("[.\\-_ ]");
    for (int i = 0; i < Math.max(a.length, b.length); i++) {
      String x = i < a.length ? a[i] : "0";
      String y = i < b.length ? b[i] : "0";
      int r = x.matches("\\d+") && y.matches("\\d+") ? new java.math.BigInteger(x).compareTo(new java.math.BigInteger(y)) : x.compareTo(y);
      if (r != 0) return r;
    }
    return 0;
  }
}
