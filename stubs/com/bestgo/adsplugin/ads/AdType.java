package com.bestgo.adsplugin.ads;

/**
 * Stand-in for the ad SDK's ad kinds (stubs/). Each kind has its number (the home ad's is 29) and
 * the word and colour of the placeholder view that AdAppHelper shows for it.
 */
public final class AdType {
    public static final AdType BANNER = new AdType(1, "Banner ad", 0xFF1565C0);
    public static final AdType NATIVE = new AdType(2, "Native ad", 0xFF2E7D32);
    public static final AdType INTERSTITIAL = new AdType(3, "Interstitial ad", 0xFF6A1B9A);
    public static final AdType VIDEO = new AdType(4, "Video ad", 0xFFC62828);
    public static final AdType HOME = new AdType(29, "Home ad", 0xFFE65100);

    private final int type;
    final String label;
    final int color;

    private AdType(int type, String label, int color) {
        this.type = type;
        this.label = label;
        this.color = color;
    }

    public int getType() {
        return type;
    }
}
