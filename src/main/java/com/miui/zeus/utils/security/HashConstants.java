/*
 * Exposes one fixed 32-character string constant and an empty public constructor.
 */
package com.miui.zeus.utils.security;

class HashConstants {
    public static final String HASH = "701478a1e3b4b7e3978ea69469410f13";

    public HashConstants() {
    }
}
