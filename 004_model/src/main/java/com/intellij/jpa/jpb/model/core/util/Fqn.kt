package com.intellij.jpa.jpb.model.core.util

import com.intellij.psi.PsiClass

/**
 * A fully qualified type name, with its type arguments: "java.util.List<com.acme.Address>".
 * Nested classes may be written with '$' or '.'; both name the same type.
 */
class Fqn private constructor(val fullName: String, val typeArguments: List<Fqn>) {

    /** The name as written in source: nested classes joined with '.'. */
    val externalFullName: String
        get() = fullName.replace('$', '.')

    val className: String
        get() = externalFullName.substringAfterLast('.')

    /** The element type of a generic type (the last type argument), else the type itself. */
    val inner: Fqn
        get() = typeArguments.lastOrNull() ?: this

    /** "com.acme.Person" with [qualified], else "Person"; type arguments are written the same way. */
    fun getName(qualified: Boolean): String {
        val name = if (qualified) externalFullName else className
        return if (typeArguments.isEmpty()) name else typeArguments.joinToString(", ", "$name<", ">") { it.getName(qualified) }
    }

    override fun equals(other: Any?): Boolean =
        other is Fqn && other.externalFullName == externalFullName && other.typeArguments == typeArguments

    override fun hashCode(): Int = externalFullName.hashCode()

    override fun toString(): String = getName(true)

    companion object {
        fun ofFullName(name: String): Fqn {
            val text = name.trim()
            val start = text.indexOf('<')
            if (start < 0 || !text.endsWith(">")) return Fqn(text, emptyList())
            val arguments = mutableListOf<Fqn>()
            var depth = 0
            var from = start + 1
            for (i in from until text.length - 1) {
                when (text[i]) {
                    '<' -> depth++
                    '>' -> depth--
                    ',' -> if (depth == 0) {
                        arguments += ofFullName(text.substring(from, i))
                        from = i + 1
                    }
                }
            }
            arguments += ofFullName(text.substring(from, text.length - 1))
            return Fqn(text.substring(0, start).trim(), arguments)
        }

        fun ofClass(psiClass: PsiClass): Fqn? = psiClass.qualifiedName?.let { ofFullName(it) }
    }
}
