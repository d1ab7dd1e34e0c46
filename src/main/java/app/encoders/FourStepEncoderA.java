/*
 * Exposes one shared MessageEncoder for zzki values. Loading the class runs a static initializer
 * that hands the numbers 1 through 4, one at a time, to a_2 helpers.
 */
package app.encoders;

import androidx.work.impl.background.systemalarm.a_2;
import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.android.gms.internal.mlkit_vision_common.zzai;
import com.google.android.gms.internal.mlkit_vision_common.zzki;
import encoding.EncoderContext;
import encoding.MessageEncoder;

public final class FourStepEncoderA implements MessageEncoder {
    public static final FourStepEncoderA INSTANCE = new FourStepEncoderA();

    // Builds protobuf field tags 1 to 4 in sequence.
    static {
        zzae builder = new zzae();
        builder.a = 1;
        // Each step keeps the object a_2.g returns as the new builder, so the next number is set
        // on that object.
        builder = a_2.g(a_2.k(zzai.class, builder.a()));
        builder.a = 2;
        builder = a_2.g(a_2.k(zzai.class, builder.a()));
        builder.a = 3;
        builder = a_2.g(a_2.k(zzai.class, builder.a()));
        builder.a = 4;
        // The final number goes to a_2.p instead of a_2.g, and its result is not kept.
        a_2.p(a_2.k(zzai.class, builder.a()));
    }

    @Override
    public final void encode(Object obj, Object ctx) {
        // Any argument that is not a zzki fails this cast with ClassCastException.
        zzki rawMessage = (zzki) obj;
        EncoderContext __ctx = (EncoderContext) ctx;
        throw null;
    }
}
