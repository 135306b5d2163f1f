package com.talriro.pinyin4j.hp.hpl.sparta.xpath;

/**
 * A condition inside an XPath step's brackets; visitors tell the kinds apart.
 */
public abstract class BooleanExpr {

    public abstract void accept(BooleanExprVisitor visitor);
}
