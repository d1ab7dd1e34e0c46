/*
 * Exposes one shared MessageEncoder for zzax values. Loading the class runs a static initializer
 * that hands the numbers 1 through 3, one at a time, to a_2 helpers.
 */
package app.encoders;

import androidx.work.impl.background.systemalarm.a_2;
import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.android.gms.internal.mlkit_vision_common.zzai;
import com.google.android.gms.internal.mlkit_vision_common.zzax;
import encoding.EncoderContext;
import encoding.MessageEncoder;

public final class ThreeStepEncoderA implements MessageEncoder {
    public static final ThreeStepEncoderA INSTANCE = new ThreeStepEncoderA();

    // Builds protobuf field tags 1 to 3 in sequence.
    static {
        zzae builder = new zzae();
        builder.a = 1;
        // Each step keeps the object a_2.g returns as the new builder, so the next number is set
        // on that object.
        builder = a_2.g(a_2.k(zzai.class, builder.a()));
        builder.a = 2;
        builder = a_2.g(a_2.k(zzai.class, builder.a()));
        builder.a = 3;
        // The final number goes to a_2.p instead, and its result is not kept.
        a_2.p(a_2.k(zzai.class, builder.a()));
    }

    @Override
    public final void encode(Object obj, Object ctx) {
        // Any argument that is not a zzax fails this cast with ClassCastException.
        zzax rawMessage = (zzax) obj;
        EncoderContext __ctx = (EncoderContext) ctx;
        throw null;
    }
}
