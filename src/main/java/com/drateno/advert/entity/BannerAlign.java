package com.drateno.advert.entity;

/**
 * Banner align
 */
public class BannerAlign {

    /**
     * left-aligned
     */
    public static final int Left = 1;

    /**
     * Horizontally centered
     */
    public static final int HorizontalCenter = 1 << 1;

    /**
     * right-aligned
     */
    public static final int Right = 1 << 2;

    /**
     * top-aligned
     */
    public static final int Top = 1 << 3;

    /**
     * Vertically centered
     */
    public static final int VerticalCenter = 1 << 4;

    /**
     * bottom-aligned
     */
    public static final int Bottom = 1 << 5;

}
