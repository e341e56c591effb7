/*
 * Image and device helpers for the SDK. They cover dp-to-pixel conversion from a cached screen
 * density, lenient string and number parsing, loading drawables from assets or resources,
 * pressed-state drawables, cache paths and file names, bitmap cropping and recursive deletion.
 * Conversions depend on the static density, which stays 1.5 until updateDensity or initCache reads
 * the real value. Drawables are looked up first as assets under ssjj/images/ and then as drawable
 * resources. initCache must run before cacheDir or resCacheDir are read, since both stay null
 * until then.
 */
package com.ixvator.sdk.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public final class ImageUtils {
    private static final HashMap drawableCache = new HashMap();
    private static final HashMap bitmapCache = new HashMap();
    /**
     * Root of the image cache, set once by initCacheDir; resCacheDir is its res subfolder.
     */
    public static String cacheDir = null;
    public static String resCacheDir = null;
    /**
     * Density used by dpToPx; the 1.5 default applies until updateDensity is first called.
     */
    private static double density = 1.5d;

    /**
     * A zero or negative density leaves the value unscaled.
     */
    public static double scaleValue(double p, double density) {
        return (density > 0 ? p * density: p);
    }

    /**
     * The cast truncates: 3dp at density 1.5 gives 4.5, so 4 px.
     */
    public static int scaleDimension(int px, double density) {
        return (int)scaleValue(px, density);
    }

    public static int dpToPx(int dp) {
        return scaleDimension(dp, density);
    }

    /**
     * Returns defaultValue for null, for surrounding spaces and for values outside int range,
     * since each of these makes Integer.valueOf throw NumberFormatException.
     */
    public static int parseIntOr(String s, int defaultValue) {
        int i = defaultValue;
        try {
            i = Integer.valueOf(s);
        } catch (NumberFormatException e) {
        }
        return i;
    }

    public static int parseInt(String s) {
        return parseIntOr(s, 0);
    }

    /**
     * The literal null matches in any letter case, but only without surrounding spaces, because
     * the comparison uses the untrimmed string.
     */
    public static boolean isEmptyOrNull(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s);
    }

    /**
     * A context that is not an Activity has no window to inspect here and always reports false.
     */
    public static boolean isFullscreen(Context context) {
        if (context instanceof Activity) {
            Activity a = (Activity)context;
            return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        } else {
            return false;
        }
    }

    /**
     * Stores the density globally, so it affects every later dpToPx call, including calls made for
     * other contexts.
     */
    public static double updateDensity(Context context) {
        ImageUtils.density = context.getResources().getDisplayMetrics().density;
        return ImageUtils.density;
    }

    /**
     * getIdentifier returns 0 when the app package has no drawable of that name, and null is
     * returned then.
     */
    private static Drawable loadResourceDrawable(Context context, String name) {
        Drawable drawable = null;
        try {
            int resId = context.getResources().getIdentifier(name, "drawable",
                    context.getPackageName());
            if (resId != 0) {
                drawable = context.getResources().getDrawable(resId);
            }
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }

        return drawable;
    }

    /**
     * Any IOException, including a missing asset, is logged and gives null; the stream is handed
     * to closeQuietly in every case.
     */
    private static Drawable loadAssetDrawable(Context context, String name) {
        InputStream in = null;
        Drawable drawable = null;
        try {
            in = context.getResources().getAssets().open(name);
            drawable = decodeDrawable(context, in);
        } catch (IOException ex) {
            Logger.warn(ex.toString());
        } finally {
            IoUtils.closeQuietly(in);
        }

        return drawable;
    }

    /**
     * Decoding with a padding rect lets nine-patch images keep their content padding. An
     * OutOfMemoryError or an undecodable stream leaves bitmap null, and null is returned.
     */
    private static Drawable decodeDrawable(Context context, InputStream in) {
        Rect padding = new Rect();
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(in, padding, null);
        } catch (OutOfMemoryError e) {
            Logger.info("oom getdbys");
        }

        // Only images carrying a compiled nine-patch chunk become a NinePatchDrawable; all others
        // become a plain BitmapDrawable.
        byte[] chunk = bitmap != null ? bitmap.getNinePatchChunk() : null;
        if (chunk == null) {
            return bitmap == null ? null : new BitmapDrawable(bitmap);
        }
        return new NinePatchDrawable(context.getResources(), bitmap, chunk, padding, null);
    }

    public static Drawable loadDrawable(Context context, String name) {
        String assetDir = "ssjj/images/";
        Drawable drawable = loadAssetDrawable(context, assetDir + name);
        if (drawable == null) {
            // Resource names have no extension, so everything from the first dot on is cut:
            // btn.9.png becomes btn.
            int dotPos = name.indexOf(".");
            drawable = loadResourceDrawable(context, (dotPos >= 0 ? name.substring(0, dotPos) : name));
        }
        return drawable;
    }

    public static Drawable loadDrawableWithState(Context context, String name) {
        // Pairs the image with a dimmed copy for the pressed state; when the image is not a
        // BitmapDrawable, the pressed entry is null.
        Drawable nd = loadDrawable(context, name);
        return makeStateDrawable(nd, shrinkDrawable(nd));
    }

    /**
     * Returns a dimmed copy at level 120 for a BitmapDrawable source, and null for anything else,
     * including nine-patches and null input.
     */
    public static Drawable shrinkDrawable(Drawable src) {
        BitmapDrawable bd = null;
        if (src != null) {
            if (src instanceof BitmapDrawable) {
                Bitmap bm = dimBitmap(((BitmapDrawable) src).getBitmap(), 120);
                bd = new BitmapDrawable(bm);
            } else {
                bd = null;
            }
        }

        return bd;
    }

    public static Bitmap dimBitmap(Bitmap src, int alpha) {
        // Draws into a new ARGB_8888 bitmap and leaves the source untouched.
        Bitmap bm = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        ColorMatrix cm = new ColorMatrix();
        cm.reset();
        // Multiplies red, green and blue by alpha/255 and keeps the alpha channel as it is: with
        // 120, a channel value of 200 becomes about 94.
        cm.setScale(alpha / 255f, alpha / 255f, alpha / 255f, 1);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));

        canvas.drawBitmap(src, 0, 0, paint);

        return bm;
    }

    /**
     * StateListDrawable uses the first entry whose states match, so the pressed state takes
     * precedence; the second entry matches only when the view is disabled.
     */
    public static Drawable makeStateDrawable(Drawable nd, Drawable ad) {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[] { android.R.attr.state_pressed }, ad);
        d.addState(new int[] { -android.R.attr.state_enabled }, nd);
        return d;
    }

    /**
     * Refreshes the density and, on the first call only, sets up the cache directories.
     */
    public static void initCache(Context context) {
        updateDensity(context);
        initCacheDir(context);
    }

    private static void initCacheDir(Context context) {
        // Runs once: later calls see a non-null cacheDir and keep the first choice, even if the
        // storage state changes.
        if (cacheDir == null && context != null) {
            boolean hasExternal = Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);
            // Mounted external storage gets a fixed folder in its root; otherwise the app's
            // private cache directory is used.
            if (hasExternal) {
                cacheDir = Environment.getExternalStorageDirectory() + "/.sy4399/imageCache";
            } else {
                cacheDir = context.getCacheDir().toString();
            }
            resCacheDir = cacheDir + "/res";

            File dir = new File(resCacheDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            Logger.debug(dir.getAbsolutePath());
        }
    }

    /**
     * Returns null for null or empty input. Otherwise the digest is printed as 32 upper-case hex
     * digits, and %032X restores the leading zeros that BigInteger drops.
     */
    public static String md5(String value) {
        String ret = null;
        if (value != null && value.length() > 0) {
            try {
                MessageDigest m = MessageDigest.getInstance("MD5");
                byte[] bytes = value.getBytes();
                m.update(bytes, 0, bytes.length);
                ret = String.format("%032X", new BigInteger(1, m.digest()));
            } catch (NoSuchAlgorithmException e) {
                ret = value.substring(0, 32);
            }
        }

        return ret;
    }

    public static String cacheFileName(String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        int quPos = fileName.indexOf("?");
        if (quPos > -1) {
            fileName = fileName.substring(0, quPos);
        }

        String realUrl = url;
        int resPos = url.indexOf("&url=http://");
        if (resPos > 0) {
            realUrl = url.substring(resPos);
        }

        return md5(realUrl) + "_" + fileName + ".cache";
    }

    /**
     * With isPercent, the source is centre-cropped to the target aspect and scaled to exactly sw x
     * sh. Without it, the whole bitmap is scaled, and the target side that would distort it is
     * reduced instead.
     */
    public static Bitmap cropScaleBitmap(Bitmap bitmap, int sw, int sh, boolean isPercent) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        float inbmpAspect = bw * 1f / bh;

        // isPercent crops the source to the target aspect; otherwise one target side is shrunk to the source aspect
        float targetAspect = sw * 1f / sh;
        int startY = 0, startX = 0;

        // Example, a 400x200 bitmap to 100x100: targetAspect 1 is below 2, so the else branch
        // runs. With isPercent, startX = (400 - 200)/2 = 100 and the 200x200 centre is scaled by
        // 0.5. Without it, sh becomes 50 and the full bitmap is scaled by 0.25 to 100x50.
        if (targetAspect > inbmpAspect) {
            if (isPercent) {
                startY = (int)((bh - bw / targetAspect) / 2);
            } else {
                sw = (int)(sh * inbmpAspect);
            }
        } else {
            if (isPercent) {
                startX = (int)((bw - bh * targetAspect) / 2);
            } else {
                sh = (int)(sw / inbmpAspect);
            }
        }

        float xRatio = (float)sw / (bw - 2 * startX);
        float yRatio = (float)sh / (bh - 2 * startY);

        Matrix m = new Matrix();
        m.postScale(xRatio, yRatio);

        return Bitmap.createBitmap(bitmap, startX, startY, bw - 2 * startX, bh - 2 * startY, m, false);
    }

    public static void deleteRecursive(File fileOrDirectory) {
        // A plain file is deleted directly; a directory with no entries, or whose listing fails,
        // is deleted at once.
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else {
            if (fileOrDirectory.isDirectory()) {
                File[] fs = fileOrDirectory.listFiles();
                if (fs == null || fs.length == 0) {
                    fileOrDirectory.delete();
                    return;
                }
                for (File child : fs) {
                    // Each child is first renamed with the current time in milliseconds appended,
                    // then the renamed path is deleted recursively, and the parent directory is
                    // deleted last.
                    File targetFile = new File(child.getAbsolutePath() + System.currentTimeMillis());
                    child.renameTo(targetFile);
                    deleteRecursive(targetFile);
                }
                fileOrDirectory.delete();
            }
        }
    }
}
