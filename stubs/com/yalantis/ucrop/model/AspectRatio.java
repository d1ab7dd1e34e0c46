// Stand-in for uCrop's AspectRatio (com.yalantis.ucrop is not served here): one crop ratio
// offered to the cropper, with its title; 0:0 means the picture's own ratio.
package com.yalantis.ucrop.model;

public class AspectRatio {
    public final String title;
    public final float x;
    public final float y;

    public AspectRatio(String title, float x, float y) {
        this.title = title;
        this.x = x;
        this.y = y;
    }
}
