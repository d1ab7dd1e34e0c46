/*
 * Every EqualityKey equals every other, because equals only compares null with null, and hashCode
 * hashes a fixed array. All instances therefore share one hash and behave as one key.
 */
package app.identity;

import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

public final class EqualityKey {
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof EqualityKey) {
            ((EqualityKey) obj).getClass();
            if (Objects.equal(null, null)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{0, Boolean.FALSE, null});
    }
}
