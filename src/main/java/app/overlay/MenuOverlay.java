package app.overlay;

/**
 * Tag the boom menu screen hands to BoomMenuWrapper (as its page listener slot) to say which
 * screen opened the menu; kind 19 is the boom menu activity. The wrapper keeps it while the menu
 * lives and drops it on destroy.
 */
public final class MenuOverlay {
    public final int kind;

    public MenuOverlay(int kind) {
        this.kind = kind;
    }
}
