/*
 * Holds static string helpers for naming variables: createSingularFromName derives an element name
 * from a plural collection name, and isKeyword checks a candidate against a fixed set of reserved
 * words filled once in a static block. The singular form is checked against that set so the result
 * is never one of its words.
 */
package com.ixretro.rpp.utils;

import com.intellij.openapi.util.text.StringUtil;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NonNls;

public class StringUtils{

    private StringUtils(){

    }

    /**
     * Strips English plural endings: "entries" becomes "entry", "boxes" would keep its "e" as
     * "boxe", "classes" becomes "class", "items" becomes "item". A name without a trailing s gets
     * an "a" prefix instead, so "data" gives "aData". An empty name fails at the charAt call,
     * since no suffix test matches it.
     */
    public static String createSingularFromName(@NonNls String name){
        final int nameLength = name.length();
        final String designatedVariableName;
        if(name.endsWith("ies")){
            designatedVariableName = name.substring(0, nameLength - 3) + 'y';
        } else if(name.endsWith("sses") || name.endsWith("shes")){
            designatedVariableName = name.substring(0, nameLength - 2);
        } else if(name.charAt(nameLength - 1) == 's'){
            designatedVariableName = name.substring(0, nameLength - 1);
        } else{
            designatedVariableName = 'a' + StringUtil.capitalize(name);
        }
        // When the singular is a reserved word, the prefixed form of the original name is used
        // instead: "classes" would give "class", so "aClasses" is returned.
        if(isKeyword(designatedVariableName)){
            return 'a' + StringUtil.capitalize(name);
        }
        return designatedVariableName;
    }

    public static boolean isKeyword(String name){
        return keywords.contains(name);
    }

    /**
     * Filled once in the static block below and only read afterwards; a name matches only on
     * exact, case-sensitive equality.
     */
    @NonNls private static final Set<String> keywords;
    static {
        keywords = new HashSet<String>();
        keywords.add("abstract");
        keywords.add("assert");
        keywords.add("boolean");

        keywords.add("break");
        keywords.add("byte");
        keywords.add("case");
        keywords.add("catch");
        keywords.add("char");
        keywords.add("class");
        keywords.add("continue");
        keywords.add("const");
        keywords.add("default");
        keywords.add("do");
        keywords.add("double");

        keywords.add("enum");
        keywords.add("else");
        keywords.add("extends");
        keywords.add("false");
        keywords.add("final");
        keywords.add("finally");
        keywords.add("float");
        keywords.add("for");
        keywords.add("goto");

        keywords.add("implements");
        keywords.add("instanceof");
        keywords.add("int");
        keywords.add("interface");
        keywords.add("if");
        keywords.add("import");

        keywords.add("long");
        keywords.add("native");
        keywords.add("new");

        keywords.add("null");

        keywords.add("package");
        keywords.add("private");
        keywords.add("protected");
        keywords.add("public");

        keywords.add("return");
        keywords.add("short");
        keywords.add("static");
        keywords.add("strictfp");
        keywords.add("super");
        keywords.add("switch");
        keywords.add("synchronized");

        keywords.add("this");
        keywords.add("throw");
        keywords.add("throws");
        keywords.add("transient");
        keywords.add("true");
        keywords.add("try");


        keywords.add("void");
        keywords.add("volatile");
        keywords.add("while");
    }
}
