/*
 * Holds one delegate object in value and implements many callback interfaces over it. Each method
 * casts value to the type it expects, so a holder works only for the callbacks that match what it
 * was built with; any other call fails with ClassCastException. The byte type picks what the
 * one-argument constructor creates and which branch get() takes. The CountDownLatch callbacks are
 * interchangeable: completion, error and success each count the latch down once.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.brariza.mobile.R;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.flow.FlowCollector;

public final class ProviderHolder implements MenuCallback, RemoteCallback, ValueProvider, CollectableFlow, ValueObserver, ViewModelFactory, CompletionListener, ResultListener, ErrorListener, SuccessListener {
   /**
    * Chooses the constructor's initial value and, in get(), whether 6 or any other branch runs.
    */
   public final byte type;
   public Object value;
   public static final BasicInfoFactory emptyFactory = new BasicInfoFactory((byte)1);
   public static volatile ProviderHolder instance;
   public static ProviderHolder fallbackInstance;

   /**
    * Records the type only; the flag is ignored and value starts null.
    */
   public ProviderHolder(byte type, boolean flag) {
      this.type = type;
   }

   // The constructor's type selects which delegate this holder wraps.
   public ProviderHolder(byte type) {
      this.type = type;
      // Type 1 builds a composite factory, 3 a zeroed AtomicInteger, 19 a latch with count 1, and
      // 2 or any unlisted type a new HashSet.
      switch (type) {
         case 1:
            {
               SchemaCache cache = SchemaCache.INSTANCE;
               MessageInfoFactory msgInfoFactory;
               // The descriptor-based factory is optional and only used when present on the classpath.
               try {
                  msgInfoFactory = (MessageInfoFactory)Class.forName("androidx.datastore.preferences.protobuf.DescriptorMessageInfoFactory")
                        .getDeclaredMethod("getInstance", (Class[])null).invoke(null, (Object[])null);
               } catch (Exception e) {
                  msgInfoFactory = emptyFactory;
               }

               // The default factory is listed first and the descriptor or empty factory second.
               MessageInfoFactory[] factories = new MessageInfoFactory[]{BasicInfoFactory.defaultFactory, msgInfoFactory};
               CompositeInfoFactory composite = new CompositeInfoFactory();
               composite.factories = factories;
               Charset charset = StandardCharsets.UTF_8;
               this.value = composite;
               break;
            }
         case 2:
         default:
            this.value = new HashSet();
            break;
         case 3:
            this.value = new AtomicInteger(0);
            break;
         case 19:
            this.value = new CountDownLatch(1);
      }

   }

   public ProviderHolder(Object value, byte type) {
      this.type = type;
      this.value = value;
   }

   public ProviderHolder(ServiceClient client) {
      this.type = 4;
      // Fails fast on a null client instead of at the first callback.
      Objects.requireNonNull(client);
      this.value = client;
   }

   @Override
   public void onMenuClosed(ActionMenu menu, boolean allMenusClosing) {
      // Closing a submenu also closes its root menu before the presenter's callback is told.
      if (menu instanceof SubActionMenu) {
         ((SubActionMenu)menu).parentMenu.getRootMenu().close(false);
      }

      // Forwarding is skipped when the presenter has no callback.
      MenuCallback callback = ((ListMenuPresenter)this.value).callback;
      if (callback != null) {
         callback.onMenuClosed(menu, allMenusClosing);
      }

   }

   @Override
   public void accept(Object client, Object completion) {
      try {
         Task task = (Task)completion;
         BinderProxy proxy = (ServiceProxy)((ServiceClient)client).getService();
         Parcelable request = (Parcelable)this.value;
         Parcel parcel = Parcel.obtain();
         parcel.writeInterfaceToken(proxy.descriptor);
         int marker = ParcelCompat.value;
         // Non-null marker followed by the request, sent as a one-way call.
         parcel.writeInt(1);
         request.writeToParcel(parcel, 0);

         // FLAG_ONEWAY makes this a one-way transaction, so no reply parcel is passed. The finally
         // recycles the parcel even if transact throws.
         try {
            proxy.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY);
         } finally {
            parcel.recycle();
         }

         // The task completes only after transact returns.
         task.setResult(null);
      } catch (Throwable thrown) {
         // Any failure, including a checked exception from transact, leaves the task unset and
         // propagates unchecked through rethrow.
         throw rethrow(thrown);
      }
   }

   @Override
   public Object collectSuspend(FlowCollector collector, ContinuationImpl continuation) {
      // The collector is wrapped in a mode-0 adapter; COROUTINE_SUSPENDED is passed back unchanged
      // so the caller suspends, and any other result becomes Unit.
      Object result = ((CollectableFlow)this.value).collectSuspend(new CollectorAdapter(collector, (byte)0), continuation);
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }

   @Override
   public ViewModelBase create(Class modelClass) {
      // AppViewModel subclasses are built through a constructor taking an Application, which must
      // be what value holds; reflection failures are reported and yield null.
      boolean isAppModel = AppViewModel.class.isAssignableFrom(modelClass);
      ViewModelBase model = null;
      if (isAppModel) {
         try {
            return (ViewModelBase)modelClass.getConstructor(Application.class).newInstance((Application)this.value);
         } catch (NoSuchMethodException e) {
            ErrorReporter.report("Cannot create an instance of ", modelClass, e);
            return null;
         } catch (IllegalAccessException e) {
            ErrorReporter.report("Cannot create an instance of ", modelClass, e);
            return null;
         } catch (InstantiationException e) {
            ErrorReporter.report("Cannot create an instance of ", modelClass, e);
            return null;
         } catch (InvocationTargetException e) {
            ErrorReporter.report("Cannot create an instance of ", modelClass, e);
            return null;
         }
      }

      try {
         // Other classes use the no-argument constructor; instantiation or access failures are
         // reported and null is returned.
         model = (ViewModelBase)modelClass.newInstance();
      } catch (InstantiationException e) {
         ErrorReporter.report("Cannot create an instance of ", modelClass, e);
      } catch (IllegalAccessException e) {
         ErrorReporter.report("Cannot create an instance of ", modelClass, e);
      }

      return model;
   }

   @Override
   public Object get() {
      // Type 6 builds a StateHolder from a context and two clocks; every other type reads a
      // Context from a nested provider and opens the event database under that fixed name.
      switch (this.type) {
         case 6:
            {
               Context context = (Context)((MessagingHelper)this.value).value;
               KeystoreHelper wallClock = new KeystoreHelper((byte)18);
               MonotonicClock uptimeClock = new MonotonicClock((byte)17);
               return new StateHolder(context, wallClock, uptimeClock, (byte)3);
            }
         default:
            {
               Context context = (Context)((ValueProvider)this.value).get();
               return new EventDatabase(EventDatabase.databaseVersion, context, "com.google.android.datatransport.events");
            }
      }
   }

   @Override
   public boolean onOpenSubMenu(ActionMenu menu) {
      ListMenuPresenter presenter = (ListMenuPresenter)this.value;
      // Only submenus other than the presenter's own menu are forwarded; otherwise, or with no
      // callback, the result is false.
      if (menu != presenter.menu) {
         MenuItem item = ((SubActionMenu)menu).item;
         MenuCallback callback = presenter.callback;
         if (callback != null) {
            return callback.onOpenSubMenu(menu);
         }
      }

      return false;
   }

   @Override
   public void onComplete(Task task) {
      ((CountDownLatch)this.value).countDown();
   }

   @Override
   public void onError(Exception e) {
      ((CountDownLatch)this.value).countDown();
   }

   @Override
   public void onResult(ConnectionStatus result) {
      // Result code 0 counts as success and requests the remote service with the client's scopes;
      // any other code goes to the failure handler if one is set.
      boolean success = result.code == 0;

      ServiceClient client = (ServiceClient)this.value;
      if (success) {
         client.getRemoteService(null, client.scopes);
      } else {
         ProviderHolder failureHandler = client.failureHandler;
         if (failureHandler != null) {
            ((ConnectionFailureHandler)failureHandler.value).onConnectionFailed(result);
         }
      }

   }

   @Override
   public void onSuccess(Object value) {
      ((CountDownLatch)this.value).countDown();
   }

   @Override
   public void onChanged(Object value) {
      Integer state = (Integer)value;
      FingerprintFragment fragment = (FingerprintFragment)this.value;
      Handler handler = fragment.handler;
      RefreshRunnable resetRunnable = fragment.resetRunnable;
      // Any pending reset is cancelled first and reposted at the end, so the reset fires 2000 ms
      // after the latest change.
      handler.removeCallbacks(resetRunnable);
      int newState = state;
      if (fragment.fingerprintIcon != null) {
         int previousState = fragment.viewModel.iconState;
         Context context = fragment.getHostContext();
         Drawable drawable = null;
         if (context == null) {
            Log.w("FingerprintFragment", "Unable to get asset. Context is null.");
         } else {
            int iconRes = R.drawable.fingerprint_dialog_fp_icon;
            // Transitions 0→1, 2→1 and 1→3 load the fingerprint icon and 1→2 loads the error icon;
            // any other pair loads nothing, so neither the icon nor iconState changes.
            if (previousState != 0 || newState != 1) {
               if (previousState == 1 && newState == 2) {
                  iconRes = R.drawable.fingerprint_dialog_error;
                  drawable = DrawableLoader.load(context, iconRes);
               } else if (previousState == 2 && newState == 1 || previousState == 1 && newState == 3) {
                  drawable = DrawableLoader.load(context, iconRes);
               }
            } else {
               drawable = DrawableLoader.load(context, iconRes);
            }
         }

         if (drawable != null) {
            fragment.fingerprintIcon.setImageDrawable(drawable);
            // Simplifies to 1→2 or 2→1, so only those transitions animate; for example 0→1 sets
            // the icon without animation.
            if ((previousState != 0 || newState != 1) && (previousState == 1 && newState == 2 || previousState == 2 && newState == 1)) {
               DrawableAnimator.start(drawable);
            }

            fragment.viewModel.iconState = newState;
         }
      }

      int colorState = state;
      TextView helpText = fragment.helpText;
      if (helpText != null) {
         // The help text turns to the error color only for state 2.
         helpText.setTextColor(colorState == 2 ? fragment.errorColor : fragment.normalColor);
      }

      handler.postDelayed(resetRunnable, 2000L);
   }

   public void setException(Exception e) {
      ResolvableFuture future = (ResolvableFuture)this.value;
      FailureValue failure = new FailureValue(e);
      // The result is set by a compare-and-set from null, so only the first completion wins and
      // later calls do nothing.
      if (FutureSupport.atomicHelper.casResult(future, null, failure)) {
         FutureSupport.complete(future);
      }
   }

   public void noteStateNotSaved() {
      FragmentManager manager = ((FragmentHostState)this.value).fragmentManager;
      // Clears both flags on the fragment manager held in value.
      manager.mStateSaved = false;
      manager.mStopped = false;
   }

   public void dismissFragment() {
      ((FragmentHostState)this.value).authFragment.dismiss();
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
