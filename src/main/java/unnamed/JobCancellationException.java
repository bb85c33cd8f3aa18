/*
 * Carries the Job a cancellation came from with the exception. Equality covers message, job and
 * cause. A null job is replaced by NonCancellable.INSTANCE in equals, hashCode and toString, so
 * the three agree: an exception built with a null job equals one built with
 * NonCancellable.INSTANCE and hashes the same. Stack traces are captured only when coroutine debug
 * mode is on.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.DebugKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.NonCancellable;

public final class JobCancellationException extends CancellationException {
   /**
    * Transient, so the job is left out when the exception is serialized.
    */
   public final transient Job job;

   public JobCancellationException(String message, Throwable cause, Job job) {
      super(message);
      this.job = job;
      // The cause is set only when one is given, so a null argument leaves it uninitialized rather
      // than spending the one allowed initCause call.
      if (cause != null) {
         this.initCause(cause);
      }

   }

   @Override
   public final boolean equals(Object other) {
      if (other != this) {
         if (other instanceof JobCancellationException) {
            JobCancellationException that = (JobCancellationException)other;
            if (Intrinsics.areEqual(that.getMessage(), this.getMessage())) {
               Job thisJob = this.job;
               Job otherJob = that.job;
               // Both sides are normalized the same way before comparing, so null and
               // NonCancellable.INSTANCE count as equal jobs.
               if (otherJob == null) {
                  otherJob = NonCancellable.INSTANCE;
               }

               if (thisJob == null) {
                  thisJob = NonCancellable.INSTANCE;
               }

               if (Intrinsics.areEqual(otherJob, thisJob) && Intrinsics.areEqual(that.getCause(), this.getCause())) {
                  return true;
               }
            }
         }

         return false;
      } else {
         return true;
      }
   }

   @Override
   public final Throwable fillInStackTrace() {
      if (DebugKt.getDEBUG()) {
         return super.fillInStackTrace();
      } else {
         this.setStackTrace(new StackTraceElement[0]);
         return this;
      }
   }

   @Override
   public final int hashCode() {
      int prime = 31;
      // Combined as (message*31 + job)*31 + cause; for example hashes 2, 5 and 0 give (62+5)*31 +
      // 0 = 2077.
      int result = this.getMessage().hashCode() * prime;
      Job currentJob = this.job;
      if (currentJob == null) {
         currentJob = NonCancellable.INSTANCE;
      }

      // After the substitution above, currentJob is never null here, so the job hash always comes
      // from a real object.
      int jobHash = currentJob != null ? currentJob.hashCode() : 0;
      result += jobHash;
      result *= prime;
      Throwable cause = this.getCause();
      int causeHash;
      if (cause != null) {
         causeHash = cause.hashCode();
      } else {
         causeHash = 0;
      }

      return result + causeHash;
   }

   @Override
   public final String toString() {
      StringBuilder builder = (new StringBuilder()).append(super.toString()).append("; job=");
      Job currentJob = this.job;
      if (currentJob == null) {
         currentJob = NonCancellable.INSTANCE;
      }

      return builder.append(currentJob).toString();
   }
}
