/*
 * Implements MessageEncoder for zzau values through one shared INSTANCE, and builds a seven-link
 * chain of zzae objects at class initialization. Each later object is the a_2.g result for
 * a_2.k(zzai.class, previous.a()), so object n+1 is created only after object n has its number.
 * The chain stops at object 7, whose a() result goes through a_2.k into a_2.p.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.android.gms.internal.mlkit_vision_common.zzai;
import com.google.android.gms.internal.mlkit_vision_common.zzau;

import encoding.EncoderContext;
import encoding.MessageEncoder;

public final class SevenFieldEncoder implements MessageEncoder {

  public static final SevenFieldEncoder INSTANCE = new SevenFieldEncoder();

  @Override
  public final void encode(Object value, Object context) {
    final zzau message = (zzau) value;
    final EncoderContext encoderContext = (EncoderContext) context;
    throw null;
  }

  static {
    // Builds the descriptors numbered 1 to 7.
    zzae field1 = new zzae();
    // Only the first object is made with new. The numbered steps after it keep this order because
    // each one calls a() on the object numbered just before it.
    field1.a = 1;
    zzae field2 = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field1.a()));
    field2.a = 2;
    zzae field3 = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field2.a()));
    field3.a = 3;
    zzae field4 = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field3.a()));
    field4.a = 4;
    zzae field5 = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field4.a()));
    field5.a = 5;
    zzae field6 = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field5.a()));
    field6.a = 6;
    zzae field7 = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field6.a()));
    field7.a = 7;
    // Traced: field6.a() passes through a_2.k and a_2.g to yield field7, which is given 7 here and
    // then closes the chain.
    androidx.work.impl.background.systemalarm.a_2.p(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field7.a()));
  }
}
