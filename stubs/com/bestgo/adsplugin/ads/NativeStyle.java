package com.bestgo.adsplugin.ads;

/** Stand-in for the ad SDK's native ad layouts (stubs/). */
public enum NativeStyle {
    Style1, Style2, Style3, Style4, StyleNull
}
