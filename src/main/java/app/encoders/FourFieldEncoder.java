/*
 * Implements MessageEncoder for zzaq values through a single shared INSTANCE, and has a static
 * block that chains four zzae objects. Objects 2 to 4 each come from a_2.g applied to
 * a_2.k(zzai.class, previous.a()), and the fourth object's a() result ends in a_2.p.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.android.gms.internal.mlkit_vision_common.zzai;
import com.google.android.gms.internal.mlkit_vision_common.zzaq;

import encoding.EncoderContext;
import encoding.MessageEncoder;

public final class FourFieldEncoder implements MessageEncoder {

  public static final FourFieldEncoder INSTANCE = new FourFieldEncoder();

  @Override
  public final void encode(Object value, Object context) {
    // Both casts throw ClassCastException for an argument of the wrong type, while a null value
    // passes them unchanged.
    final zzaq message = (zzaq) value;
    final EncoderContext encoderContext = (EncoderContext) context;
    throw null;
  }

  static {
    // Builds the descriptors numbered 1 to 4.
    zzae field1 = new zzae();
    field1.a = 1;
    zzae field2 = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field1.a()));
    field2.a = 2;
    zzae field3 = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field2.a()));
    field3.a = 3;
    zzae field4 = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field3.a()));
    field4.a = 4;
    androidx.work.impl.background.systemalarm.a_2.p(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field4.a()));
  }
}
