// Stand-in for the host program: splits an identifier into its words.
package com.intellij.util.text;

import java.util.ArrayList;
import java.util.List;

public class NameUtilCore {
  /** "OrderItem" gives "Order", "Item"; "order_item" gives "order", "_", "item". */
  public static String[] nameToWords(String name) {
    List<String> words = new ArrayList<>();
    int start = 0;
    for (int i = 1; i <= name.length(); i++) {
      if (i == name.length() || startsWord(name, i)) {
        words.add(name.substring(start, i));
        start = i;
      }
    }
    return words.toArray(new String[0]);
  }

  private static boolean startsWord(String name, int i) {
    char c = name.charAt(i), p = name.charAt(i - 1);
    if (Character.isLetterOrDigit(c) != Character.isLetterOrDigit(p)) return true;
    if (!Character.isLetterOrDigit(c)) return true;
    return Character.isUpperCase(c) && (!Character.isUpperCase(p)
                                        || i + 1 < name.length() && Character.isLowerCase(name.charAt(i + 1)));
  }
}
