package dragdrop;

/** How a row looks while it is dragged: animation time (ms), opacity, scale and tilt (degrees). */
public final class DraggingItemEffects {
    public int duration = 200;
    public float alpha = 1.0f;
    public float scale = 1.0f;
    public float rotation = 0.0f;
}
