/*
 * Joins the node-test and boolean-expression visitor contracts so one object can handle both.
 */
package com.talriro.pinyin4j.hp.hpl.sparta.xpath;

public interface Visitor extends NodeTestVisitor, BooleanExprVisitor {
}
