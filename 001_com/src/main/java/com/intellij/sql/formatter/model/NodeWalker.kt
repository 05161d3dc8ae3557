/*
 * Walks a list of sibling AST nodes from left to right and turns them into nested blocks of
 * parentBlock. The current node's type picks a NodePattern, which is fed the following significant
 * nodes until it decides where the group ends. The walker then emits either one block for the
 * current node or a range block over the accepted sublist. Nodes without a pattern, or whose scan
 * gives no usable end, become a block through parentBlock.makeBlock. All moves go through advance,
 * so after processAll the walker stays at the end and a second call does nothing.
 */
package com.intellij.sql.formatter.model

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.TokenType
import com.intellij.psi.tree.IElementType
import com.intellij.sql.formatter.model.StepResult.*

open class NodeWalker(
  val parentBlock: SqlFlowBlock,
  val nodes: List<ASTNode>,
  val patterns: Map<IElementType, NodePattern>
) {
   val n: Int = nodes.size

   // currNode and currType always mirror nodes[currIndex] and become null once the index reaches
   // n.
   var currIndex = 0
     private set
   var currNode: ASTNode? = if (n > 0) nodes.first() else null
     private set
   var currType: IElementType? = currNode?.elementType
     private set

   val theEnd: Boolean
     get() = currIndex >= n


   fun advance() {
     advance(currIndex + 1)
   }

   fun advance(toIndex: Int) {
     currIndex = toIndex
     if (currIndex < n) {
       val theNode = nodes[currIndex]
       currNode = theNode
       currType = theNode.elementType
     }
     else {
       currNode = null
       currType = null
     }
   }


   fun processAll() {
     while (!theEnd) {
       processIteration()
     }
   }

   private fun processIteration() {
     val type = currType ?: throw IllegalStateException("Something has gone wrong")
     val pattern = patterns[type]

     if (pattern != null) {

       // Scans from the next node up to n inclusive, where k == n passes null to mean end of
       // input. Error elements, whitespace, bad characters and comments are never shown to the
       // pattern but still fall inside the range. The result is -1 on REJECT and 0 if the scan
       // ends on FORWARD; otherwise it is the exclusive end index. Example: with currIndex 3,
       // ACCEPT_EXCLUSIVE at k=6 gives 6, so nodes 3 to 5 form the group.
       fun getAccept(theNodes: List<ASTNode?>): Int {
         var acceptedTill = 0
         for (k in currIndex + 1..n) {
           val node = if (k < n) theNodes[k] else null

           if (node != null) {
             if (node is PsiErrorElement) continue

             val t1 = node.elementType
             if (t1 === TokenType.WHITE_SPACE || t1 === TokenType.BAD_CHARACTER || t1 in COMMENT_TYPES) continue
           }

           // State inside the pattern instance, such as a parenthesis count, carries over between
           // calls.
           when (pattern.input(node)) {
             REJECT -> acceptedTill = -1
             ACCEPT_EXCLUSIVE -> acceptedTill = k
             ACCEPT_INCLUSIVE -> acceptedTill = k + 1
             else -> {}
           }

           if (acceptedTill != 0) break
           if (node == null) break
         }
         return acceptedTill
       }

       val acceptedTill = getAccept(nodes)

       // Only the current node belongs to the group. Example: currIndex 3 with ACCEPT_EXCLUSIVE at
       // k=4 gives 4.
       if (acceptedTill == currIndex + 1) {
         processCurrent(pattern.blockConstructor())
         return
       }
       else if (acceptedTill >= currIndex + 2) {
         // A range of two or more nodes needs an SqlRangeBlock, so the cast fails with
         // ClassCastException for any other block type.
         val newBlock = pattern.blockConstructor() as SqlRangeBlock
         processSequence(acceptedTill, newBlock)
         return
       }
     }

     processCurrent()
   }


   fun processCurrent() {
     val theNode = currNode ?: throw IllegalStateException(if(theEnd) "The end of list is reached"
                                                           else "Something has gone wrong: the node is null when the index is $currIndex of $n")

     val newBlock = parentBlock.makeBlock(theNode)
     // A role set by makeBlock is kept, and only NOTHING is replaced by the parent's choice.
     if (newBlock.role === BlockRole.NOTHING) {
       newBlock.role = parentBlock.determineRole(theNode)
     }

     parentBlock.addNestedBlock(newBlock)

     advance()
   }

   fun processCurrent(newBlock: SqlBlock) {
     val theNode = currNode ?: throw IllegalStateException(if (theEnd) "The end of list is reached"
                                                           else "Something has gone wrong: the node is null when the index is $currIndex of $n")
     when (newBlock) {
       is SqlNodeBlock -> newBlock.setup(parentBlock, theNode)
       is SqlRangeBlock -> newBlock.setup(parentBlock, listOf(theNode))
       is SqlLeafBlock -> newBlock.setup(parentBlock, theNode)
       is SqlRootBlock -> throw IllegalArgumentException("Cannot create a root block from NodeWalker")
     }

     parentBlock.addNestedBlock(newBlock)

     advance()
   }

   fun processSequence(till: Int, newBlock: SqlRangeBlock) {
     assert(till <= n) { "Sublist exceeds the node list: till $till of $n" }

     // till is exclusive.
     val subList = nodes.subList(currIndex, till)

     newBlock.setup(parentBlock, subList)
     parentBlock.addNestedBlock(newBlock)

     // Jumps past every node in the range, skipped whitespace and comments included.
     advance(till)
   }
 }
