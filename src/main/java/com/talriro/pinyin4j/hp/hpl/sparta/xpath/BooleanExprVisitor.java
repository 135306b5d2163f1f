package com.talriro.pinyin4j.hp.hpl.sparta.xpath;

/**
 * Called back by each kind of BooleanExpr with itself.
 */
public interface BooleanExprVisitor {

    void visit(TrueExpr a);
}
