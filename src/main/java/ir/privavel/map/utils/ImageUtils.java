package ir.privavel.map.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

import java.io.IOException;

import timber.log.Timber;

public class ImageUtils {
    /**
     * Decodes the file scaled to fit inside 552 wide by 656 high, keeping the aspect ratio, then
     * rotates it by the EXIF orientation. Images already inside those bounds keep their size.
     */
    public static Bitmap loadScaledBitmap(String filename) {
        // Read only the bounds of the photo first.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, no pixels are decoded and null is returned; only outWidth
        // and outHeight are filled.
        Bitmap bitmap = BitmapFactory.decodeFile(filename, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        // max Height and width values of the compressed image is taken as
        // 656x552
        float maxHeight = 656;
        float maxWidth = 552;

        // width and height values are set maintaining the aspect ratio of the
        // image
        float imgRatio = (float) actualWidth / (float) actualHeight;

        // Example: a 3000x4000 photo has ratio 0.75, below 552/656 ≈ 0.84, so height becomes 656
        // and width 656/4000 × 3000 = 492. A 4000x3000 photo instead gets width 552 and height
        // 414.
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxWidth / maxHeight) {
                actualWidth = (int) ((maxHeight / actualHeight) * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxWidth / maxHeight) {
                actualHeight = (int) ((maxWidth / actualWidth) * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

        // setting inSampleSize value allows to load a scaled down version of
        // the original image
        options.inSampleSize = calculateInSampleSize(options, actualWidth,
                actualHeight);

        // inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

        // this options allow android to claim the bitmap memory if it runs low
        // on
        // memory
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            // load the bitmap from its path
            bitmap = BitmapFactory.decodeFile(filename, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        Bitmap scaledBitmap = null;

        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight,
                    Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After the full decode, outWidth and outHeight hold the sampled bitmap's size, so these
        // scales map it onto the target. Example: a decoded 500x667 bitmap and a 492x656 target
        // give a scale of about 0.98.
        float x = options.outWidth;
        float y = options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        // scale the bitmap
        float scaleX = actualWidth / x;
        float scaleY = actualHeight / y;

        Matrix scaleMatrix = new Matrix();
        // The pivot is the target's centre and the bitmap is drawn centred on that same point, so
        // after scaling it exactly covers the target.
        scaleMatrix.setScale(scaleX, scaleY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);

        canvas.drawBitmap(bitmap, middleX - bitmap.getWidth() / 2,
                middleY - bitmap.getHeight() / 2, new Paint(
                        Paint.FILTER_BITMAP_FLAG));

        // check the rotation of the image and rotate the image to avoid rotating when save it!
        ExifInterface exif;
        try {
            exif = new ExifInterface(filename);

            // Only the 90, 180 and 270 degree flags rotate; any other value, including the
            // mirrored ones, leaves the matrix as identity.
            int orientFlag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Timber.tag("EXIF").d("Exif: %s", orientFlag);
            Matrix matrix = new Matrix();
            if (orientFlag == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Timber.tag("EXIF").d("Exif: %s", orientFlag);
            } else if (orientFlag == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Timber.tag("EXIF").d("Exif: %s", orientFlag);
            } else if (orientFlag == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Timber.tag("EXIF").d("Exif: %s", orientFlag);
            }
            // For 90 and 270 degrees width and height swap, e.g. 492x656 becomes 656x492.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                    true);
            return scaledBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return scaledBitmap;

        }

    }

    /**
     * Returns the decode sample factor, at least 1. Example: 3000x4000 to 492x656 gives both
     * ratios round(6.1) = 6; 12,000,000 / 36 ≈ 333,333 pixels is under the cap of 492 × 656 × 2 =
     * 645,504, so 6 is kept.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of the bitmap
        int width = options.outWidth, height = options.outHeight;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee a final image
            // with both dimensions larger than or equal to the requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // This offers some additional logic in case the image has a strange aspect ratio. For
        // example, a panorama may have a much larger width than height. In these cases the total
        // pixels might still end up being too large to fit into memory. So we continue to increase
        // the inSampleSize by one until the total pixels are within twice the requested pixels.
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Renders a view into a bitmap at the size it asks for when unconstrained; it is measured and
     * laid out here, so it need not have been through a layout pass.
     */
    public static class ViewSnapshot {
        public static Bitmap captureView(View view) {
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);

            // UNSPECIFIED specs let the view choose its own size; a view that measures to zero
            // width or height makes createBitmap throw IllegalArgumentException.
            view.measure(widthSpec, heightSpec);

            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();

            int left = 0;
            int top = 0;

            view.layout(left, top, width, height);

            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            // Areas the view leaves unpainted stay transparent.
            bitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        }
    }

    /**
     * Rasterises a drawable resource at its intrinsic size; a drawable without one reports -1 and
     * createBitmap then throws. On older versions it is wrapped and mutated so changes to it do
     * not reach other users of the same resource.
     */
    public static Bitmap getDrawableBitmap(Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
