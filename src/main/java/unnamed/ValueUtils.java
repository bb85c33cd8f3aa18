/*
 * Static helpers for string building, map copying, hashing and guarded int checks, with no shared
 * state apart from the fixed digits table that copyPrefix reads.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ValueUtils {
   public static String appendTwo(StringBuilder builder, String first, String second) {
      builder.append(first);
      builder.append(second);
      return builder.toString();
   }

   /**
    * The map is copied first, so later changes to the argument do not show through the returned
    * view.
    */
   public static Map unmodifiableCopy(HashMap map) {
      return Collections.unmodifiableMap(new HashMap<>(map));
   }

   public static String concat3(String a, String b, String c) {
      return new StringBuilder(a).append(b).append(c).toString();
   }    
    
   public static String concatWithInts(String prefix, int first, String middle, int second) {
      return new StringBuilder(prefix).append(first).append(middle).append(second).toString();
   }

   /**
    * Zero throws a NullPointerException through throw null, and any other value is lowered by one,
    * so 5 gives 4.
    */
   public static int decrement(int value) {
      if(value == 0) {
         throw null;
      } else {
         return value - 1;
      }
   }

   public static HashMap mapOf(Class type, ProtoFieldImpl annotation) {
      HashMap map = new HashMap<>();
      map.put(type, annotation);
      return map;
   }

   /**
    * The sum wraps on overflow. For example, "a" has hash 97, so a seed of 1 and a multiplier of
    * 31 give (97 + 1) * 31 = 3038.
    */
   public static int hashWith(int seed, int multiplier, String text) {
      return (text.hashCode() + seed) * multiplier;
   }

   public static boolean isEqual(int value, int other) {
      if(value == 0) {
         throw null;
      } else {
         return value == other;
      }
   }

   /**
    * A null value returns at once, and any other value goes to ThrowHelper.throwIllegalArgument.
    */
   public static void reportIfPresent(Object value) {
      if(value == null) {
         return;
      }
      ThrowHelper.throwIllegalArgument();
   }

   public static final int[] digits = {1, 2, 3, 4, 5, 6, 7, 8, 9};

   // Copies the first count entries of digits
   public static int[] copyPrefix(int count) {
      int[] out = new int[count];
      System.arraycopy(digits, 0, out, 0, count);
      return out;
   }
}
