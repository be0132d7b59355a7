package mirivik.fintech.oorth.db;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import mirivik.fintech.oorth.database.OorthDatabase;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;

/** Shared by the local-data tests: fresh databases per test, and waiting on LiveData and on worker threads. */
final class DbTestSupport {
    private DbTestSupport() {
    }

    /** The holders keep one database per process; each test starts from a new file. */
    static void reset() throws Exception {
        for (Class<?> holder : new Class<?>[]{AppDatabaseHolder.class, OorthDatabase.class}) {
            Field instance = holder.getDeclaredField("instance");
            instance.setAccessible(true);
            Object open = instance.get(null);
            if (open instanceof AppDatabaseHolder) ((AppDatabaseHolder) open).getDatabase().close();
            if (open instanceof OorthDatabase) ((OorthDatabase) open).close();
            instance.set(null, null);
        }
    }

    /** Observes like a screen does and idles the main looper until the value matches. */
    static <T> T await(LiveData<T> live, Predicate<T> matches) throws InterruptedException {
        AtomicReference<T> last = new AtomicReference<>();
        Observer<T> observer = last::set;
        live.observeForever(observer);
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                T value = last.get();
                if (value != null && matches.test(value)) return value;
                Thread.sleep(10);
            }
            throw new AssertionError("LiveData never matched; last value " + last.get());
        } finally {
            live.removeObserver(observer);
        }
    }

    /** Room refuses synchronous queries on the main thread. */
    static <T> T onWorker(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
