package app.boommenu;

import com.tmall.ultraviewpager.UltraViewPager;

public final class BoomMenuPageListener implements W0.g_2 {
    public final BoomMenuWrapper owner;

    public BoomMenuPageListener(BoomMenuWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final void a(int i, float f, int i2) {
    }

    @Override
    public final void b(int i) {
    }

    /**
     * The index is read from the pager itself and saved under "lastSelectedPage" in this menu's
     * store. Nothing is saved while pager is null.
     */
    @Override
    public final void c(int i) {
        BoomMenuWrapper owner = this.owner;
        UltraViewPager pager = owner.pager;
        if (pager != null) {
            owner.settings.settings.putInt(pager.getCurrentItem(), "lastSelectedPage");
        }
    }
}
