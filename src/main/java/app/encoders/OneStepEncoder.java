/*
 * Exposes one shared MessageEncoder for zzih values. Loading the class runs a static initializer
 * that hands the single number 1 to a_2 helpers.
 */
package app.encoders;

import androidx.work.impl.background.systemalarm.a_2;
import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.android.gms.internal.mlkit_vision_common.zzai;
import com.google.android.gms.internal.mlkit_vision_common.zzih;
import encoding.EncoderContext;
import encoding.MessageEncoder;

public final class OneStepEncoder implements MessageEncoder {
    public static final OneStepEncoder INSTANCE = new OneStepEncoder();

    // Builds protobuf field tag 1.
    static {
        zzae builder = new zzae();
        builder.a = 1;
        // With only one number, the value goes straight to a_2.p, and the builder is never
        // reassigned.
        a_2.p(a_2.k(zzai.class, builder.a()));
    }

    @Override
    public final void encode(Object obj, Object ctx) {
        // Any argument that is not a zzih fails this cast with ClassCastException.
        zzih rawMessage = (zzih) obj;
        EncoderContext __ctx = (EncoderContext) ctx;
        throw null;
    }
}
