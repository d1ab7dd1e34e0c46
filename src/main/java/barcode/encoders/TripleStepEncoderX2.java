/*
 * Creates one shared MessageEncoder instance, and on class setup builds a three-link zzdg chain
 * through a_2 whose links are numbered 1 to 3. Each link's a() result, together with zzdk.class,
 * goes through j and f to make the next link. The final link's result goes through j to p. Its
 * encode method receives a zzet value and an EncoderContext.
 */
package barcode.encoders;

import androidx.work.impl.background.systemalarm.a_2;
import com.google.android.gms.internal.mlkit_vision_barcode.zzdg;
import com.google.android.gms.internal.mlkit_vision_barcode.zzdk;
import com.google.android.gms.internal.mlkit_vision_barcode.zzet;
import encoding.EncoderContext;
import encoding.MessageEncoder;

/**
 * Encoder for zzet messages
 */
public final class TripleStepEncoderX2 implements MessageEncoder
{
   public static final TripleStepEncoderX2 INSTANCE = new TripleStepEncoderX2();

   /**
    * Runs once at class initialization, after INSTANCE is set in textual order.
    */
   static
   {
      zzdg protobuf1 = new zzdg();
      protobuf1.a = 1;
      // Only link 1 is built with new, and links 2 and 3 are returned by f.
      zzdg protobuf2 = a_2.f(a_2.j(zzdk.class, protobuf1.a()));
      protobuf2.a = 2;
      zzdg protobuf3 = a_2.f(a_2.j(zzdk.class, protobuf2.a()));
      protobuf3.a = 3;
      // In total, j is called three times, f twice and p once.
      a_2.p(a_2.j(zzdk.class, protobuf3.a()));
   }

   @Override
   public void encode(Object value_raw, Object data_raw)
   {
      // Wrong argument types fail with ClassCastException, while null passes.
      zzet value = (zzet) value_raw;
      EncoderContext ctx = (EncoderContext) data_raw;
      throw null;
   }
}
