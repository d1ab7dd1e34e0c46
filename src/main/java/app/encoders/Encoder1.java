/*
 * Exposes one shared MessageEncoder whose encode casts its input to zziu and its context to
 * EncoderContext. A static block runs once when the class is initialized and passes a single zzae,
 * with a set to 1, through a_2.k into a_2.p.
 */
package app.encoders;

import app.encoding.EncoderContext;
import app.encoding.MessageEncoder;
import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.android.gms.internal.mlkit_vision_common.zzai;
import com.google.android.gms.internal.mlkit_vision_common.zziu;

/** Encoder for {@link zziu} */
public final class Encoder1 implements MessageEncoder {
  public static final Encoder1 instance = new Encoder1();

  // Single descriptor for field tag 1.
  static {
    // This runs after instance is assigned, because Java runs static initializers in textual
    // order.
    zzae first =
        new zzae();
    first.a = 1;
    androidx.work.impl.background.systemalarm.a_2.p(androidx.work.impl.background.systemalarm.a_2.k(zzai.class,
        first.a()));
  }

  @Override
  public void encode(Object input, Object context) {
    zziu value =
        (zziu) input;
    EncoderContext encoderContext =
        (EncoderContext) context;
    throw null;
  }
}
