/*
 * Builds a combined map picture and shares it. shareImageFromUrl downloads the base image, and
 * shareStaticMap then downloads a static map sized to a third of it. stampAndShare stamps that map
 * onto the base image's bottom-right corner off the main thread, and shareBitmap writes the result
 * to the cache directory and opens a send intent for it. Each step starts from the previous step's
 * success callback, and a failure at any step ends the chain with ShareCallback.onFailed.
 */
package ir.privavel.map.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.vinaygaba.rubberstamp.RubberStamp;
import com.vinaygaba.rubberstamp.RubberStampConfig;
import com.vinaygaba.rubberstamp.RubberStampPosition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ir.privavel.map.R;
import ir.zallenex.sdk_services.URLHelper;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class MapShareHelper {

    private final Context context;
    // Picasso holds a target only weakly: the helper holds the latest of each load, so that it is called
    private Target imageTarget, staticMapTarget;

    public MapShareHelper(Context context) {
        this.context = context;
    }

    /**
     * Load Map's Existing Image Then Share It
     */
    public void shareImageFromUrl(final String url, ShareCallback callback) {
        Picasso.get().load(url).into(imageTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                shareStaticMap(bitmap, callback);
            }

            @Override
            public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {
                Timber.d("Share Image Instagram Failure");
                callback.onFailed();
            }

            @Override
            public void onPrepareLoad(final Drawable placeHolderDrawable) {

            }
        });
    }

    /**
     * Load a static map image and stamp it onto the given bitmap
     */
    public void shareStaticMap(final Bitmap mainBitmap, ShareCallback callback) {
        // Integer division sizes the map to a third of the base image: a 1080×1920 bitmap gives
        // width=360 and height=640. The marker position and zoom level are fixed in the query.
        String staticUrl = "https://zallenex.ir/static?" +
                "width=" +
                mainBitmap.getWidth() / 3 +
                "&height=" +
                mainBitmap.getHeight() / 3 +
                "&markers=color:blue|51.40166,35.748632" +
                "&&zoom_level=16";

        Picasso.get().load(URLHelper.serverUrl(staticUrl)).into(staticMapTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                stampAndShare(mainBitmap, bitmap, callback);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                Timber.tag("Errrrrroooooorrrr").d(String.valueOf(errorDrawable));
                callback.onFailed();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    /**
     * Writes the bitmap as a PNG to one fixed file in the cache directory, replacing any earlier
     * share image. Returns a URI other apps can read, or null if writing fails, which shareBitmap
     * reports as a failure.
     */
    public Uri saveToCacheUri(Bitmap bitmap) {
        try {
            File file = new File(context.getCacheDir(), "share_image.png");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();

            Uri shareUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // This path names the same file written above.
                String path = context.getCacheDir() + "/";
                File imagePath = new File(path, "share_image.png");
                shareUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".ui.application", imagePath);
            } else {
                shareUri = Uri.fromFile(file);
            }
            return shareUri;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports failure only: a successful share ends at the chooser, and nothing is reported back.
     */
    public interface ShareCallback {
        void onFailed();
    }

    /**
     * Transform bitmap image then share it
     *
     * @param mainBitmap  bitmap map image
     * @param staticImage static map image
     */
    public void stampAndShare(Bitmap mainBitmap, Bitmap staticImage, ShareCallback callback) {

        // Instantiate the RubberStamp class.
        RubberStamp rubberStamp = new RubberStamp(context);

        // Using the builder pattern, creating RubberStampConfig
        RubberStampConfig.RubberStampConfigBuilder builder = new RubberStampConfig.RubberStampConfigBuilder()
                .base(mainBitmap)
                .rubberStampPosition(RubberStampPosition.BOTTOM_RIGHT);

        Bitmap bitRubber = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_copyright);
        RubberStampConfig rubberStampConfig = builder.rubberStamp(staticImage).build();
        // subscribeOn runs the deferred stamping on an I/O thread, and observeOn delivers the
        // result to the main thread, where shareBitmap opens the chooser. first() takes the single
        // bitmap emitted, and an exception thrown while stamping reaches showError.
        applyStamp(rubberStamp, rubberStampConfig)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .first()
                .subscribe(bitmap -> shareBitmap(bitmap, callback), error -> showError(error, callback));
    }

    public Observable<Bitmap> applyStamp(final RubberStamp rubberstamp, final RubberStampConfig rubberStampConfig) {
        // defer holds back addStamp until subscription, so the work runs on the subscribeOn
        // scheduler. Observable.just alone would compute the stamp on the calling thread before
        // any scheduler applies.
        return Observable.defer(new Func0<Observable<Bitmap>>() {
            @Override
            public Observable<Bitmap> call() {
                return stampBitmap();
            }

            public Observable<Bitmap> stampBitmap() {
                return Observable.just(rubberstamp.addStamp(rubberStampConfig));
            }
        });
    }

    private void showError(Throwable e, ShareCallback callback) {
        Log.e("Errrrrroooooorrrr", String.valueOf(e.getMessage()));
        callback.onFailed();
    }

    private void shareBitmap(Bitmap bitmap, ShareCallback callback) {
        Uri stream = saveToCacheUri(bitmap);
        if (stream == null) {
            callback.onFailed();
            return;
        }
        // The intent grants read access to the URI, is limited to one target package, and is
        // wrapped in a chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, stream);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage("com.instagram.android");
        context.startActivity(Intent.createChooser(intent, "Share Image"));
    }
}
