/*
 * Arrays of attribute identifiers used for styled-attribute lookups, with one index constant into
 * one of them. Each array lists the attributes that a single styleable reads, in the order its
 * typed values come back. Index constants select a position in such an array.
 */
package androidx.drawerlayout;

public final class R$styleable
{
    /**
     * Index 0 selects the first and only entry of the DrawerLayout array when its typed attributes
     * are read.
     */
    public static final int DrawerLayout_elevation = 0;
    public static final int[] ColorStateListItem = { 16843173, 16843551, 16844359, 2130968631, 2130969280 };
    public static final int[] DrawerLayout = { 2130969050 };
    public static final int[] FontFamily = { 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160 };
    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969151, 2130969161, 2130969162, 2130969163, 2130969978 };
    public static final int[] GradientColor = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    public static final int[] GradientColorItem = { 16843173, 16844052 };
}
