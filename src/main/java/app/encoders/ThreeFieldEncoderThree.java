/*
 * Implements MessageEncoder for zzat values through one shared INSTANCE. Its static block chains
 * three zzae objects, deriving objects 2 and 3 from a_2.g over a_2.k(zzai.class, previous.a()),
 * and it sends the third object's a_2.k result to a_2.p.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.android.gms.internal.mlkit_vision_common.zzai;
import com.google.android.gms.internal.mlkit_vision_common.zzat;

import encoding.EncoderContext;
import encoding.MessageEncoder;

public final class ThreeFieldEncoderThree implements MessageEncoder {

  public static final ThreeFieldEncoderThree INSTANCE = new ThreeFieldEncoderThree();

  @Override
  public final void encode(Object value, Object context) {
    final zzat message = (zzat) value;
    final EncoderContext encoderContext = (EncoderContext) context;
    throw null;
  }

  static {
    // Builds the descriptors numbered 1 to 3.
    zzae field1 = new zzae();
    field1.a = 1;
    zzae field2 = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field1.a()));
    field2.a = 2;
    zzae field3 = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field2.a()));
    // The third object is numbered just before its a() call, and the result goes to a_2.p instead
    // of a_2.g, so no fourth object is made.
    field3.a = 3;
    androidx.work.impl.background.systemalarm.a_2.p(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field3.a()));
  }
}
