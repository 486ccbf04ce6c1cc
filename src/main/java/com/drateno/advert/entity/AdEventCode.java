/*
 * Integer codes for ad lifecycle events: -1 and 0 to 4 for display outcomes and user actions, and
 * 7 to 12 for errors. Values 5 and 6 are unassigned, and these numbers do not line up with the
 * AdErrorCode codes.
 */
package com.drateno.advert.entity;

public class AdEventCode {
    public static final int ADVERT_EVENT_DISPLAY_FAILED = -1;
    public static final int ADVERT_EVENT_CLOSE = 0;
    public static final int ADVERT_EVENT_FINISH = 1;
    public static final int ADVERT_EVENT_CLICK = 2;
    public static final int ADVERT_EVENT_LOADED = 3;
    public static final int ADVERT_EVENT_DISPLAY = 4;
    public static final int ADVERT_ERROR_COMMON = 7;
    public static final int ADVERT_ERROR_NO_SUPPORT = 8;
    public static final int ADVERT_ERROR_LOADED_FAILED = 9;
    public static final int ADVERT_ERROR_NO_AD = 10;
    public static final int ADVERT_ERROR_UNKNOW = 11;
    public static final int ADVERT_ERROR_NO_ADLIST = 12;

}
