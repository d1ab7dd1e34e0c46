package app.encoders;

import app.encoding.EncoderContext;
import app.encoding.MessageEncoder;
import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.android.gms.internal.mlkit_vision_common.zzai;
import com.google.android.gms.internal.mlkit_vision_common.zzbk;

/** Encoder for {@link zzbk} */
public final class Encoder4 implements MessageEncoder {
  public static final Encoder4 instance = new Encoder4();

  // One descriptor per field tag, chained in order.
  static {
    zzae first =
        new zzae();
    first.a = 1;
    zzae second = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class,
        first.a()));
    second.a = 2;
    zzae third = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class,
        second.a()));
    third.a = 3;
    // The fourth object ends the sequence: its a_2.k result goes to a_2.p instead of a_2.g. That
    // gives four k calls, three g calls and one p call.
    zzae fourth = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class,
        third.a()));
    fourth.a = 4;
    androidx.work.impl.background.systemalarm.a_2.p(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, fourth.a()));
  }

  @Override
  public void encode(Object input, Object context) {
    // A wrong input type throws ClassCastException here, before the context is touched.
    zzbk value =
        (zzbk) input;
    EncoderContext encoderContext =
        (EncoderContext) context;
    throw null;
  }
}
