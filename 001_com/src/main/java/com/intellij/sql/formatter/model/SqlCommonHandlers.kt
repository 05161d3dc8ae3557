/*
 * Sets the wrap, indent and alignment of the postfix-clause blocks among a host's children. The
 * first such block gets its own wrap, ALWAYS if POST_OPT_WRAP_1 is set and NORMAL otherwise. Each
 * later one shares a second wrap made from the first, and every one shares one left alignment when
 * POST_OPT_ALIGN is on. All of them are indented by POST_OPT_INDENT.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.Alignment
import com.intellij.formatting.Wrap
import com.intellij.formatting.WrapType
import com.intellij.util.containers.JBIterable

fun configureAttributesForPostfixOptions(host:SqlFlowBlock, blocks:List<SqlBlock>) {
  val s = host.context.sql

  var postWrap1:Wrap? = null
  var postWrap2:Wrap? = null
  var postAlign:Alignment? = null

  for (block in JBIterable.from(blocks).filter(SqlPostfixClauseBlock::class.java)) {
    if (postWrap1 == null) {
      postWrap1 = host.makeWrap(if (s.POST_OPT_WRAP_1) WrapType.ALWAYS else WrapType.NORMAL)
      postAlign = if (s.POST_OPT_ALIGN) makeLeftAlignment() else null

      block.setMyWrap(postWrap1)
      block.setMyIndent(if (s.POST_OPT_INDENT) NORMAL_INDENT else NONE_INDENT)
      block.setMyAlign(postAlign)
    }
    else {
      if (postWrap2 == null) {
        // Created once, on the second postfix clause, and passed postWrap1, so it follows
        // POST_OPT_WRAP_2 rather than the first setting.
        postWrap2 = host.makeWrap(postWrap1, if (s.POST_OPT_WRAP_2) WrapType.ALWAYS else WrapType.NORMAL)
      }

      block.setMyWrap(postWrap2)
      block.setMyIndent(if (s.POST_OPT_INDENT) NORMAL_INDENT else NONE_INDENT)
      block.setMyAlign(postAlign)
    }
  }
}
