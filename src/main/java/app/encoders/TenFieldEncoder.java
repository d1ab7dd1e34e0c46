/*
 * Implements MessageEncoder for zzlh values through one shared INSTANCE, and its static block
 * builds ten zzae objects in two runs. Objects 1 to 9 form a chain in which each one is the a_2.g
 * result for a_2.k(zzai.class, previous.a()). The a_2.k result for object 9 is copied into a
 * read-only map. Object 10 starts from a fresh zzae, and its a() result goes through a_2.k into
 * a_2.p.
 */
package app.encoders;

import com.google.android.gms.internal.mlkit_vision_common.zzae;
import com.google.android.gms.internal.mlkit_vision_common.zzai;
import com.google.android.gms.internal.mlkit_vision_common.zzlh;

import encoding.EncoderContext;
import encoding.MessageEncoder;

import java.util.Collections;
import java.util.HashMap;

public final class TenFieldEncoder implements MessageEncoder {

  public static final TenFieldEncoder INSTANCE = new TenFieldEncoder();

  @Override
  public final void encode(Object value, Object context) {
    final zzlh message = (zzlh) value;
    final EncoderContext encoderContext = (EncoderContext) context;
    throw null;
  }

  static {
    // Builds the descriptors numbered 1 to 9, then a separate one numbered 10.
    zzae field1 = new zzae();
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
    zzae field8 = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field7.a()));
    field8.a = 8;
    zzae field9 = androidx.work.impl.background.systemalarm.a_2.g(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field8.a()));
    field9.a = 9;
    // The a_2.k result is held as a raw HashMap, so its key and value types go unchecked at this
    // point.
    HashMap map = androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field9.a());
    // Copying into a new HashMap before wrapping means later changes to map do not show through
    // the read-only view.
    Collections.unmodifiableMap(new HashMap<>(map));
    // Object 10 is not derived from object 9, so object 9's a() result reaches only the map above.
    zzae field10 = new zzae();
    field10.a = 10;
    androidx.work.impl.background.systemalarm.a_2.p(androidx.work.impl.background.systemalarm.a_2.k(zzai.class, field10.a()));
  }
}
