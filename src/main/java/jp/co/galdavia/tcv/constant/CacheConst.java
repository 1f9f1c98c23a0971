/*
 * One-day durations in milliseconds for cached lists, plus NO_CACHE_DATA set to -1.
 */
package jp.co.galdavia.tcv.constant;

public class CacheConst {

    public static final long NO_CACHE_DATA = -1;

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; the int product fits without overflow.
	 */
	public static final long MODEL_LIST_CACHE_TIME = 24 * 60 * 60 * 1000;

    public static final long MODEL_LIST_UPDATE_TIME = 24 * 60 * 60 * 1000;

    public static final long CMAKER_LIST_ACHE_TIME = 24 * 60 * 60 * 1000;
    
    public static final long BODY_TYPE_LIST_ACHE_TIME = 24 * 60 * 60 * 1000;

    public static final long LOGISTICS_TARGET_UPDATE_TIME = 24 * 60 * 60 * 1000;
}
