/*
 * Creates one shared MessageEncoder instance, and on class setup builds a four-link zzdg chain
 * through a_2, numbering the links 1 to 4. Each link's a() result, together with zzdk.class, goes
 * through j and f to yield the next link. The last result goes to p. Its encode method receives a
 * zzes value and an EncoderContext.
 */
package barcode.encoders;

import androidx.work.impl.background.systemalarm.a_2;
import com.google.android.gms.internal.mlkit_vision_barcode.zzdg;
import com.google.android.gms.internal.mlkit_vision_barcode.zzdk;
import com.google.android.gms.internal.mlkit_vision_barcode.zzes;
import encoding.EncoderContext;
import encoding.MessageEncoder;

/**
 * Encoder for zzes messages
 */
public final class QuadStepEncoderY2 implements MessageEncoder
{
   public static final QuadStepEncoderY2 INSTANCE = new QuadStepEncoderY2();

   /**
    * Runs once per class initialization, after INSTANCE is set, because static code runs in source
    * order.
    */
   static
   {
      zzdg protobuf1 = new zzdg();
      protobuf1.a = 1;
      zzdg protobuf2 = a_2.f(a_2.j(zzdk.class, protobuf1.a()));
      protobuf2.a = 2;
      zzdg protobuf3 = a_2.f(a_2.j(zzdk.class, protobuf2.a()));
      protobuf3.a = 3;
      // Link 4 comes from link 3's a() result, so link 3 must be numbered 3 before this call.
      zzdg protobuf4 = a_2.f(a_2.j(zzdk.class, protobuf3.a()));
      protobuf4.a = 4;
      a_2.p(a_2.j(zzdk.class, protobuf4.a()));
   }

   @Override
   public void encode(Object value_raw, Object data_raw)
   {
      // The casts throw ClassCastException for other types, while null passes.
      zzes value = (zzes) value_raw;
      EncoderContext ctx = (EncoderContext) data_raw;
      throw null;
   }
}
