/*
 * Implements MessageEncoder for zzkc values through one shared INSTANCE. Its static block chains
 * two zzae objects, the second obtained from a_2.g over a_2.k(zzai.class, first.a()), and passes
 * the last a_2.k result to a_2.p.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.android.gms.internal.mlkit_vision_common.zzai;
import com.google.android.gms.internal.mlkit_vision_common.zzkc;

import encoding.EncoderContext;
import encoding.MessageEncoder;

public final class TwoFieldEncoderTwo implements MessageEncoder {

  /**
   * First access to this instance runs the static block, since the class is initialized before the
   * field's value is returned.
   */
  public static final TwoFieldEncoderTwo INSTANCE = new TwoFieldEncoderTwo();

  @Override
  public final void encode(Object value, Object context) {
    final zzkc message = (zzkc) value;
    final EncoderContext encoderContext = (EncoderContext) context;
    throw null;
  }

  static {
    // Builds the descriptors numbered 1 to 2.
    zzae field1 = new zzae();
    field1.a = 1;
    zzae field2 = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field1.a()));
    field2.a = 2;
    androidx.work.impl.background.systemalarm.a_2.p(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field2.a()));
  }
}
