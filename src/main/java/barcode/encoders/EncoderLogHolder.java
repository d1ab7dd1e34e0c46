package barcode.encoders;

import java.util.logging.Logger;

/**
 * Looks up the class logger when loaded
 */
public abstract class EncoderLogHolder
{
   /**
    * Compile-time constant inlined into callers, so changing it requires rebuilding them.
    */
   public static final int DEFAULT_ID = 0;

   static
   {
      Logger.getLogger(EncoderLogHolder.class.getName());
   }
}
