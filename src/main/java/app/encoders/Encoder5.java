package app.encoders;

import app.encoding.EncoderContext;
import app.encoding.MessageEncoder;
import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.android.gms.internal.mlkit_vision_common.zzai;
import com.google.android.gms.internal.mlkit_vision_common.zzbi;

/** Encoder for {@link zzbi} */
public final class Encoder5 implements MessageEncoder {
  public static final Encoder5 instance = new Encoder5();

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
    zzae fourth = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class,
        third.a()));
    fourth.a = 4;
    // For five objects the block makes five a_2.k calls, four a_2.g calls and one a_2.p call.
    zzae fifth = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class,
        fourth.a()));
    fifth.a = 5;
    androidx.work.impl.background.systemalarm.a_2.p(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, fifth.a()));
  }

  @Override
  public void encode(Object input, Object context) {
    zzbi value =
        (zzbi) input;
    EncoderContext encoderContext =
        (EncoderContext) context;
    throw null;
  }
}
