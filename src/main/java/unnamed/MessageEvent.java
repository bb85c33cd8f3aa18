/*
 * Message event kinds, each holding a one-byte code that getCode widens back to an int.
 */
package unnamed;

public enum MessageEvent implements CodedEnum {
   UNKNOWN_EVENT(0),
   MESSAGE_DELIVERED(1),
   MESSAGE_OPEN(2);

   public final byte code;

   MessageEvent(int code) {
      this.code = (byte)code;
   }

   @Override
   public final int getCode() {
      return this.code;
   }
}
