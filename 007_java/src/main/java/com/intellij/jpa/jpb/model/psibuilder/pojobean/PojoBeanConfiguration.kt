package com.intellij.jpa.jpb.model.psibuilder.pojobean

/**
 * How a POJO class is written: a record or a class, which members are written by hand and which
 * Lombok annotations stand for them.
 */
data class PojoBeanConfiguration(
    val isRecord: Boolean = false,
    val isMutable: Boolean = true,
    val isFluentSetters: Boolean = false,
    val isAnnotationsOnGetter: Boolean = false,
    val isAllArgsConstructor: Boolean = false,
    val isNoArgumentConstructor: Boolean = false,
    val isEqualsHashCode: Boolean = false,
    val isLombokGetter: Boolean = false,
    val isLombokSetter: Boolean = false,
    val isLombokBuilder: Boolean = false,
)
