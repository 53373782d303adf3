/*
 * Global mutable static state shared across the app, including a five-value enum level.
 */
package com.zallavik.blockpuzzle.summer;

public class Const {
    public enum personStyle{
        zero,one,three,seven,fourteen
    }

    public static personStyle notPlayNum = personStyle.zero;
    public static String dayNum ;

    public static int curText = 0;
}
