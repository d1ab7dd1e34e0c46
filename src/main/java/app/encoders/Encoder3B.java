package app.encoders;

import app.encoding.EncoderContext;
import app.encoding.MessageEncoder;
import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.android.gms.internal.mlkit_vision_common.zzai;
import com.google.android.gms.internal.mlkit_vision_common.zzks;

/** Encoder for {@link zzks} */
public final class Encoder3B implements MessageEncoder {
  public static final Encoder3B instance = new Encoder3B();

  // One descriptor per field tag, chained in order.
  static {
    zzae first =
        new zzae();
    // Here the sequence starts at 3 rather than 1, so the three objects carry 3, 4 and 5 in a. The
    // other three-object classes use 1, 2 and 3.
    first.a = 3;
    zzae second = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class,
        first.a()));
    second.a = 4;
    zzae third = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class,
        second.a()));
    third.a = 5;
    androidx.work.impl.background.systemalarm.a_2.p(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, third.a()));
  }

  @Override
  public void encode(Object input, Object context) {
    zzks value =
        (zzks) input;
    EncoderContext encoderContext =
        (EncoderContext) context;
    throw null;
  }
}
