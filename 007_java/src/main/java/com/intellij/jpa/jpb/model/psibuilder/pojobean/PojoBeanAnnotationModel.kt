package com.intellij.jpa.jpb.model.psibuilder.pojobean

import com.intellij.jpa.jpb.model.model.SourceLanguage

/**
 * An annotation to write, by its fully qualified name, with its attributes.
 */
data class PojoBeanAnnotationModel(
    val fqn: String,
    val attributes: List<Attribute> = emptyList(),
) {
    /**
     * An attribute whose value is given as source text, e.g. name "length", value "255".
     */
    data class Attribute(val name: String, val value: String) {
        fun getValueText(language: SourceLanguage): String = value

        override fun toString(): String = "$name = ${getValueText(SourceLanguage.JAVA)}"
    }
}
