package app.encoders;

import app.encoding.EncoderContext;
import app.encoding.MessageEncoder;
import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.android.gms.internal.mlkit_vision_common.zzai;
import com.google.android.gms.internal.mlkit_vision_common.zzku;

/** Encoder for {@link zzku} */
public final class Encoder2 implements MessageEncoder {
  public static final Encoder2 instance = new Encoder2();

  // One descriptor per field tag, chained in order.
  static {
    zzae first =
        new zzae();
    first.a = 1;
    // The second zzae is not built with new. It is returned by a_2.g from the a_2.k result over
    // zzai.class and first.a().
    zzae second = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class,
        first.a()));
    second.a = 2;
    androidx.work.impl.background.systemalarm.a_2.p(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, second.a()));
  }

  @Override
  public void encode(Object input, Object context) {
    zzku value =
        (zzku) input;
    EncoderContext encoderContext =
        (EncoderContext) context;
    throw null;
  }
}
