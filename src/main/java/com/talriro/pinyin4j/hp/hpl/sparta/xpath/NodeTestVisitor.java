package com.talriro.pinyin4j.hp.hpl.sparta.xpath;

/**
 * Called back by the node tests of an XPath step.
 */
public interface NodeTestVisitor {
}
