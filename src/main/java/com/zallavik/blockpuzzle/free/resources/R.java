package com.zallavik.blockpuzzle.free.resources;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
	private R() {}
	
    public static final class drawable {
        private drawable() {}
        
    	public static final int homemore_freecell = 2131165233;
    	public static final int homemore_spider = 2131165234;
    	public static final int homepop_daily = 2131165235;
    	public static final int homepop_theme = 2131165236;
    	public static final int notify_icon_small = 2131165251;
    }
    
    public static final class raw {
        private raw() {}
        
        public static final int boing = 2131492864;
    }
}
