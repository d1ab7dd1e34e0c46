package app.encoders;

import app.encoding.EncoderContext;
import app.encoding.MessageEncoder;
import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.android.gms.internal.mlkit_vision_common.zzai;
import com.google.android.gms.internal.mlkit_vision_common.zzlm;

/** Encoder for {@link zzlm} */
public final class Encoder3F implements MessageEncoder {
  public static final Encoder3F instance = new Encoder3F();

  // One descriptor per field tag, chained in order.
  static {
    zzae first =
        new zzae();
    first.a = 1;
    // With three objects the block makes three a_2.k calls, two a_2.g calls and one a_2.p call.
    zzae second = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class,
        first.a()));
    second.a = 2;
    zzae third = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class,
        second.a()));
    third.a = 3;
    androidx.work.impl.background.systemalarm.a_2.p(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, third.a()));
  }

  @Override
  public void encode(Object input, Object context) {
    zzlm value =
        (zzlm) input;
    EncoderContext encoderContext =
        (EncoderContext) context;
    throw null;
  }
}
