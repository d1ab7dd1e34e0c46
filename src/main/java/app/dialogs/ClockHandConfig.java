/*
 * Mutable holder for clock hand geometry, colours and alpha; every field starts at zero except
 * scale, which starts at 1.0.
 */
package app.dialogs;

public final class ClockHandConfig {
    public int originX;
    public int originY;
    public float handLength;
    public float handWidth;
    public float tailLength;
    public int handColor;
    public int tickColor;
    public int faceColor;
    public int alpha;
    public float scale;

    public ClockHandConfig() {
        this.scale = 1.0f;
    }
}
