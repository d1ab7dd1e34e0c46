/*
 * Implements MessageEncoder for zzkd values through one shared INSTANCE. When the class is
 * initialized, it numbers a single zzae as 1 and passes zzai.class with that object's a() result
 * to a_2.k, then passes the result to a_2.p.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.android.gms.internal.mlkit_vision_common.zzai;
import com.google.android.gms.internal.mlkit_vision_common.zzkd;

import encoding.EncoderContext;
import encoding.MessageEncoder;

public final class OneFieldEncoderFive implements MessageEncoder {

  public static final OneFieldEncoderFive INSTANCE = new OneFieldEncoderFive();

  @Override
  public final void encode(Object value, Object context) {
    // A value that is not a zzkd fails this cast with ClassCastException.
    final zzkd message = (zzkd) value;
    final EncoderContext encoderContext = (EncoderContext) context;
    throw null;
  }

  static {
    // Builds the descriptor numbered 1.
    zzae field1 = new zzae();
    field1.a = 1;
    androidx.work.impl.background.systemalarm.a_2.p(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field1.a()));
  }
}
