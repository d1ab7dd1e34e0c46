// Stand-in for UltraViewPager's scroll mode (com.tmall.ultraviewpager is not served here).
package pager;

public enum ScrollMode {
    HORIZONTAL,
    VERTICAL
}
