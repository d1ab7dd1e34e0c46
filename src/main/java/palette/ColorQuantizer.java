package palette;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.PriorityQueue;

/**
 * Reduces the pixels of an image to at most 16 representative colours (median cut over colours
 * quantized to 5 bits a channel), skipping colours a filter refuses. The result is swatches.
 */
public final class ColorQuantizer {
    private static final int MAX_COLORS = 16;
    private static final int QUANTIZE_WORD_WIDTH = 5;
    private static final int QUANTIZE_WORD_MASK = (1 << QUANTIZE_WORD_WIDTH) - 1;

    public final ArrayList<ColorSwatch> swatches;
    private final SwatchFilter[] filters;
    private final int[] colors;
    private final int[] histogram;
    private final float[] tempHsl = new float[3];

    public ColorQuantizer(final int[] pixels, final SwatchFilter[] filters) {
        this.filters = filters;
        histogram = new int[1 << (QUANTIZE_WORD_WIDTH * 3)];
        for (int i = 0; i < pixels.length; i++) {
            final int quantized = quantize(pixels[i]);
            pixels[i] = quantized;
            histogram[quantized]++;
        }
        int distinct = 0;
        for (int color = 0; color < histogram.length; color++) {
            if ((histogram[color] > 0) && shouldIgnore(approximate(color))) {
                histogram[color] = 0;
            }
            if (histogram[color] > 0) distinct++;
        }
        colors = new int[distinct];
        int idx = 0;
        for (int color = 0; color < histogram.length; color++) {
            if (histogram[color] > 0) colors[idx++] = color;
        }
        swatches = new ArrayList<>();
        if (distinct <= MAX_COLORS) {
            for (final int color : colors) {
                swatches.add(new ColorSwatch(approximate(color), histogram[color]));
            }
        } else {
            quantizePixels();
        }
    }

    private static int quantize(final int argb) {
        final int r = modifyWordWidth(Color.red(argb), 8, QUANTIZE_WORD_WIDTH);
        final int g = modifyWordWidth(Color.green(argb), 8, QUANTIZE_WORD_WIDTH);
        final int b = modifyWordWidth(Color.blue(argb), 8, QUANTIZE_WORD_WIDTH);
        return (r << (QUANTIZE_WORD_WIDTH * 2)) | (g << QUANTIZE_WORD_WIDTH) | b;
    }

    private static int red(final int c) {
        return (c >> (QUANTIZE_WORD_WIDTH * 2)) & QUANTIZE_WORD_MASK;
    }

    private static int green(final int c) {
        return (c >> QUANTIZE_WORD_WIDTH) & QUANTIZE_WORD_MASK;
    }

    private static int blue(final int c) {
        return c & QUANTIZE_WORD_MASK;
    }

    private static int approximate(final int c) {
        return Color.rgb(modifyWordWidth(red(c), QUANTIZE_WORD_WIDTH, 8),
                modifyWordWidth(green(c), QUANTIZE_WORD_WIDTH, 8),
                modifyWordWidth(blue(c), QUANTIZE_WORD_WIDTH, 8));
    }

    private static int modifyWordWidth(final int value, final int current, final int target) {
        final int v = (target > current) ? (value << (target - current)) : (value >> (current - target));
        return v & ((1 << target) - 1);
    }

    private boolean shouldIgnore(final int rgb) {
        if ((filters == null) || (filters.length == 0)) return false;
        ColorUtils.colorToHSL(rgb, tempHsl);
        for (final SwatchFilter filter : filters) {
            if (!filter.isAllowed(rgb, tempHsl)) return true;
        }
        return false;
    }

    /** A box of the colour space holding colors[lower..upper]. */
    private final class Vbox {
        private int lower;
        private int upper;
        private int population;
        private int minR, maxR, minG, maxG, minB, maxB;

        Vbox(final int lower, final int upper) {
            this.lower = lower;
            this.upper = upper;
            fitBox();
        }

        int volume() {
            return (maxR - minR + 1) * (maxG - minG + 1) * (maxB - minB + 1);
        }

        boolean canSplit() {
            return upper - lower + 1 > 1;
        }

        void fitBox() {
            minR = minG = minB = Integer.MAX_VALUE;
            maxR = maxG = maxB = Integer.MIN_VALUE;
            population = 0;
            for (int i = lower; i <= upper; i++) {
                final int c = colors[i];
                population += histogram[c];
                minR = Math.min(minR, red(c));
                maxR = Math.max(maxR, red(c));
                minG = Math.min(minG, green(c));
                maxG = Math.max(maxG, green(c));
                minB = Math.min(minB, blue(c));
                maxB = Math.max(maxB, blue(c));
            }
        }

        /** Splits at the population median of the longest side; returns the upper half. */
        Vbox split() {
            final int lengthR = maxR - minR;
            final int lengthG = maxG - minG;
            final int lengthB = maxB - minB;
            final int dim = (lengthR >= lengthG && lengthR >= lengthB) ? 0
                    : (lengthG >= lengthR && lengthG >= lengthB) ? 1 : 2;
            sortRange(dim);
            final int midPoint = population / 2;
            int count = 0;
            int splitPoint = lower;
            for (int i = lower; i <= upper; i++) {
                count += histogram[colors[i]];
                if (count >= midPoint) {
                    splitPoint = Math.min(upper - 1, i);
                    break;
                }
            }
            final Vbox next = new Vbox(splitPoint + 1, upper);
            upper = splitPoint;
            fitBox();
            return next;
        }

        private int key(final int c, final int dim) {
            return (dim == 0) ? red(c) : (dim == 1) ? green(c) : blue(c);
        }

        private void sortRange(final int dim) {
            final Integer[] range = new Integer[upper - lower + 1];
            for (int i = 0; i < range.length; i++) range[i] = colors[lower + i];
            java.util.Arrays.sort(range, (a, b) -> {
                final int d = key(a, dim) - key(b, dim);
                return (d != 0) ? d : (a - b);
            });
            for (int i = 0; i < range.length; i++) colors[lower + i] = range[i];
        }

        ColorSwatch averageColor() {
            long r = 0, g = 0, b = 0;
            int total = 0;
            for (int i = lower; i <= upper; i++) {
                final int c = colors[i];
                final int pop = histogram[c];
                total += pop;
                r += (long) pop * red(c);
                g += (long) pop * green(c);
                b += (long) pop * blue(c);
            }
            final int avgR = Math.round(r / (float) total);
            final int avgG = Math.round(g / (float) total);
            final int avgB = Math.round(b / (float) total);
            return new ColorSwatch(Color.rgb(modifyWordWidth(avgR, QUANTIZE_WORD_WIDTH, 8),
                    modifyWordWidth(avgG, QUANTIZE_WORD_WIDTH, 8),
                    modifyWordWidth(avgB, QUANTIZE_WORD_WIDTH, 8)), total);
        }
    }

    private void quantizePixels() {
        final PriorityQueue<Vbox> queue = new PriorityQueue<>(MAX_COLORS,
                (a, b) -> b.volume() - a.volume());
        queue.offer(new Vbox(0, colors.length - 1));
        while (queue.size() < MAX_COLORS) {
            final Vbox box = queue.poll();
            if ((box == null) || !box.canSplit()) {
                if (box != null) queue.offer(box);
                break;
            }
            queue.offer(box.split());
            queue.offer(box);
        }
        for (final Vbox box : queue) {
            final ColorSwatch swatch = box.averageColor();
            if (!shouldIgnore(swatch.rgb)) {
                swatches.add(swatch);
            }
        }
    }
}
