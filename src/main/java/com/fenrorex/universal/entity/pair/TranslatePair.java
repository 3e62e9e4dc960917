package com.fenrorex.universal.entity.pair;

/**
 * Engines for a language pair: engine from src to dst, reverse from dst to src.
 */
public class TranslatePair {

    private int src;
    private int dst;
    private int engine;
    private int reverse;

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public int getDst() {
        return dst;
    }

    public void setDst(int dst) {
        this.dst = dst;
    }

    public int getEngine() {
        return engine;
    }

    public void setEngine(int engine) {
        this.engine = engine;
    }

    public int getReverse() {
        return reverse;
    }

    public void setReverse(int reverse) {
        this.reverse = reverse;
    }

    @Override
    public String toString() {
        return "TranslatePair{" + "src=" + src + ", " + "dst=" + dst + ", " + "engine=" + engine + ", " + "reverse=" + reverse + "}";
    }
}
