package app.encoders;

import app.encoding.EncoderContext;
import app.encoding.MessageEncoder;
import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.android.gms.internal.mlkit_vision_common.zzai;
import com.google.android.gms.internal.mlkit_vision_common.zzln;

/** Encoder for {@link zzln} */
public final class Encoder7 implements MessageEncoder {
  public static final Encoder7 instance = new Encoder7();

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
    zzae fifth = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class,
        fourth.a()));
    fifth.a = 5;
    zzae sixth = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class,
        fifth.a()));
    sixth.a = 6;
    // The seventh object is the last. Its a_2.k result goes to a_2.p, giving seven k calls, six g
    // calls and one p call in total.
    zzae seventh = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class,
        sixth.a()));
    seventh.a = 7;
    androidx.work.impl.background.systemalarm.a_2.p(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, seventh.a()));
  }

  @Override
  public void encode(Object input, Object context) {
    // A null input passes this cast. A non-null input of another type throws ClassCastException.
    zzln value =
        (zzln) input;
    EncoderContext encoderContext =
        (EncoderContext) context;
    throw null;
  }
}
