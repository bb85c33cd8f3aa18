/*
 * Turns a downloadable-font request into a Typeface, memoized by id in a static 16-entry LRU
 * cache. load checks the cache, fetches font file metadata, reduces the fetch outcome to a status
 * code, and only when every file is ready opens each file through the content resolver to build a
 * FontFamily and a Typeface. Package-not-found, fetch errors, bad file codes and unbuildable
 * typefaces come back as FontLoadResult status codes instead of exceptions. The class also holds a
 * shared lock, a one-thread executor and a pendingReplies map.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;
import android.provider.FontRequest;
import android.util.LruCache;

import androidx.collection.SimpleArrayMap;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontLoader {
    public static final Object lock = new Object();
    public static final ThreadPoolExecutor fontExecutor;
    public static final LruCache typefaceCache = new LruCache(16);
    public static final SimpleArrayMap pendingReplies;

    static {
        // No core threads and at most one worker with core timeout allowed, so tasks run one at a
        // time in queue order and the thread ends after 10000 ms idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(), new NamedThreadFactory("fonts-androidx", 10, null));
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        fontExecutor = threadPoolExecutor;
        pendingReplies = new SimpleArrayMap();
    }

    /**
     * Statuses: -1 when fetchFonts throws NameNotFoundException, -2 when the fetch reports an
     * error, 1 for a null or empty font list, -3 for a negative file code or when no typeface can
     * be built, and any positive file code as is.
     */
    public static FontLoadResult load(String id, Context context, FontRequest request, int style) {
        LruCache cache = typefaceCache;
        Typeface typeface = (Typeface) cache.get(id);
        if (typeface != null) {
            return new FontLoadResult(typeface);
        }
        try {
            FontFetchResult fetchResult = FontFetchResult.fetchFonts(context, request);
            // 0 means every font is ready; otherwise the first failing code.
            int status = 1;
            if (fetchResult.hasError) {
                status = -2;
            } else {
                FontFile[] fonts = fetchResult.fonts;
                // Codes are checked in order and the first non-zero one decides: {0, 2, -5} gives
                // 2, {0, -5} gives -3.
                if (fonts != null && fonts.length != 0) {
                    int length = fonts.length;
                    int index = 0;
                    while (true) {
                        if (index >= length) {
                            status = 0;
                            break;
                        }
                        int code = fonts[index].resultCode;
                        if (code != 0) {
                            status = code < 0 ? -3 : code;
                            break;
                        }
                        index++;
                    }
                }
            }
            if (status != 0) {
                return new FontLoadResult(status);
            }
            ContentResolver contentResolver = context.getContentResolver();
            FontFile[] files = fetchResult.fonts;
            Typeface loaded = null;
            try {
                FontFamily.Builder builder = null;
                for (FontFile fontFile : files) {
                    try {
                        // An IOException opening or closing a file skips just that file; any other
                        // exception while building closes the descriptor first and is then caught
                        // below, ending in -3.
                        ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(fontFile.uri, "r", null);
                        if (descriptor != null) {
                            try {
                                Font font = new Font.Builder(descriptor).setWeight(fontFile.weight).setSlant(fontFile.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT).setTtcIndex(fontFile.ttcIndex).build();
                                if (builder == null) {
                                    builder = new FontFamily.Builder(font);
                                } else {
                                    builder.addFont(font);
                                }
                            } catch (Throwable error) {
                                try {
                                    descriptor.close();
                                } catch (Throwable closeError) {
                                    error.addSuppressed(closeError);
                                }
                                throw error;
                            }
                        }
                        if (descriptor != null) {
                            descriptor.close();
                        }
                    } catch (IOException ignored) {
                    }
                }
                // If no file could be opened, builder stays null and the result is -3.
                if (builder != null) {
                    FontFamily family = builder.build();
                    // The style of the font KeystoreHelper.findClosestFont returns for the
                    // requested style becomes the typeface's style.
                    loaded = new Typeface.CustomFallbackBuilder(family).setStyle(KeystoreHelper.findClosestFont(family, style).getStyle()).build();
                }
            } catch (Exception ignored) {
            }
            if (loaded == null) {
                return new FontLoadResult(-3);
            }
            // Only a built typeface is cached, so a failed id is fetched again on the next call.
            cache.put(id, loaded);
            return new FontLoadResult(loaded);
        } catch (PackageManager.NameNotFoundException ignored) {
            return new FontLoadResult(-1);
        }
    }
}
