// Stand-in for UltraViewPager's indicator build listener (com.tmall.ultraviewpager is not served
// here): told when the indicator's settings are complete, so its pager can lay it out again.
package pagerindicator;

public interface IndicatorListener {
    void build();
}
