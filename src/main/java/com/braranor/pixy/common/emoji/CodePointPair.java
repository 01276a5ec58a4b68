/*
 * Serves as a value key holding two code points, set only through of(); equals and hashCode both
 * compare exactly the two ints, so EmojiUtil can look up a flag by its two regional indicators.
 */
package com.braranor.pixy.common.emoji;

public class CodePointPair {

    public static CodePointPair of(int first, int second) {
        CodePointPair codePointPair = new CodePointPair();
        codePointPair.first = first;
        codePointPair.second = second;
        return codePointPair;
    }

    private int first;
    private int second;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        CodePointPair other = (CodePointPair) obj;
        if (first != other.first) {
            return false;
        }
        if (second != other.second) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // This is the usual 31-multiplier hash; for the pair (1, 2) it gives 31 * (31 + 1) + 2 =
        // 994.
        result = prime * result + first;
        result = prime * result + second;
        return result;
    }
}
