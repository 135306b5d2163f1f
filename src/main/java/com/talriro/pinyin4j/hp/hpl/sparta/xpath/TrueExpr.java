/*
 * A stateless boolean expression kept as one shared instance; visitors receive it through their
 * own visit overload.
 */
package com.talriro.pinyin4j.hp.hpl.sparta.xpath;

public class TrueExpr extends BooleanExpr {
    static final TrueExpr INSTANCE = new TrueExpr();

    private TrueExpr() {
    }

    public void accept(BooleanExprVisitor visitor) {
      visitor.visit(this);
    }

    public String toString() {
	return "";
    }
}
