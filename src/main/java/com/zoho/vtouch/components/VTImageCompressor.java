/*
 * Shrinks an image given as a file path, an input stream or a byte array and writes it as a JPEG
 * file, off the main thread. A caller builds it with a source and a CompressionType, sets optional
 * output path, size limit and dialog text, then calls startCompression, which maps the type to a
 * divisor and starts CompressImageTask. The task reads the image bounds, derives target
 * dimensions, decodes a sampled bitmap, redraws it at the target size, applies EXIF rotation and
 * writes the file. The result is left in code, isSuccess and compressedFileLength, and the
 * callback reports completion or a cancel from the progress dialog.
 */
package com.zoho.vtouch.components;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VTImageCompressor {

    public static final int CAMERA = 1;
    public static final int GALLERY = 2;

    private static final int FILEPATH = 1;
    private static final int INPUT_STREAM = 2;
    private static final int BYTE_ARRAY = 3;

    /**
     * Byte size of the written file, also read by the size-limit check.
     */
    long compressedFileLength;
    String outputFilePath, outputFileName, inputFilePath;
    InputStream inputStream;
    byte[] byteArray;
    long maxLength = 0;
    private Context context;
    CompressionCallback compressionCallback;
    /**
     * Set true only after the file is written within the limit and is non-empty; every error path
     * returns before it.
     */
    public boolean isSuccess;
    /**
     * Result of the last run: 0 on success or one of the error constants at the end of the class.
     */
    public int code = 0;
    /**
     * Progress dialog message; when empty or null no dialog is shown and the task cannot be
     * cancelled by the user.
     */
    String text;
    String cancelText = "Cancel";
    /**
     * Picks which of the three decode branches compressImage uses; each constructor sets it.
     */
    int sourceType = 0;
    /**
     * Only stored for the caller alongside CAMERA or GALLERY; compression never reads it.
     */
    int imgSource;
    private int compressionType;

    public VTImageCompressor(Context context, String mPath, CompressionCallback callback, int compressionType) {
        this.context = context;
        this.inputFilePath = mPath;
        this.compressionCallback = callback;
        this.compressionType = compressionType;
        this.sourceType = FILEPATH;
    }

    public VTImageCompressor(Context context, InputStream inputStream, CompressionCallback callback, int compressionType) {
        this.context = context;
        // Wrapped so the stream can be marked before the bounds pass and reset before the real
        // decode.
        this.inputStream = new BufferedInputStream(inputStream);
        this.compressionCallback = callback;
        this.compressionType = compressionType;
        this.sourceType = INPUT_STREAM;
    }

    public VTImageCompressor(Context context, byte[] byteArray, CompressionCallback callback, int compressionType) {
        this.context = context;
        this.byteArray = byteArray;
        this.compressionCallback = callback;
        this.compressionType = compressionType;
        this.sourceType = BYTE_ARRAY;
    }

    public String getInputFilePath() {
        return inputFilePath;
    }

    public void setOutputFilePath(String path) {
        this.outputFilePath = path;
    }

    public String getOutputFilePath() {
        return outputFilePath;
    }

    public void setCompressProgressMessage(String text) {
        this.text = text;
    }

    public void setCancelText(String text) {
        cancelText = text;
    }

    /**
     * A limit of 0, the default, disables the size check.
     */
    public void setMaxFileLimit(long length) {
        maxLength = length;
    }

    public void setOutputFileName(String name) {
        outputFileName = name;
    }

    public String getOutputFileName() {
        return outputFileName;
    }

    public void setImageSource(int source) {
        this.imgSource = source;
    }

    public int getImageSource() {
        return imgSource;
    }

    public long getCompressedFileLength() {
        return compressedFileLength;
    }

    public int getCompressionType() {
        return compressionType;
    }

    /**
     * The divisor shrinks each side, e.g. COMPRESS_MEDIUM turns 4000x3000 into a 1000x750 target;
     * ORIGINAL and unknown types keep the default 2.
     */
    public void startCompression() {
        int sampleSize = 2;

        switch (compressionType) {
            case CompressionType.COMPRESS_HIGH:
                if (Build.VERSION.SDK_INT >= 21) {
                    sampleSize = 6;
                } else {
                    sampleSize = 8;
                }
                break;

            case CompressionType.COMPRESS_MEDIUM:
                sampleSize = 4;
                break;

            case CompressionType.COMPRESS_LOW:
                sampleSize = 2;
                break;
        }

        // From API 11 the thread pool lets several compressions run at once instead of queuing on
        // the serial executor.
        if (Build.VERSION.SDK_INT >= 11) {
            new CompressImageTask(context, sampleSize).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new CompressImageTask(context, sampleSize).execute();
        }
    }

    public interface CompressionCallback {
        void onCompressionComplete(VTImageCompressor compressor);

        void onCompressionCancelled(VTImageCompressor compressor);
    }

    public boolean isCompressionSuccessful() {
        return isSuccess;
    }


    public interface CompressionType {
        public int COMPRESS_LOW = 0;
        public int COMPRESS_MEDIUM = 1;
        public int COMPRESS_HIGH = 2;
        public int ORIGINAL = 3;
    }


    /**
     * Runs compressImage in the background, shows an optional cancelable progress dialog, and
     * calls onCompressionComplete when done, whether code holds success or an error.
     */
    public class CompressImageTask extends AsyncTask<Object, Void, Void> {

        Context context;
        ProgressDialog dialog;
        private int factor;

        public CompressImageTask(Context context, int factor) {
            this.context = context;
            this.factor = factor;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        private void showProgressDialog() {
            if (!TextUtils.isEmpty(text)) {
                dialog = new ProgressDialog(context);
                dialog.setMessage(text);
                dialog.setCancelable(false);
                dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, cancelText, cancelListener);
                dialog.show();
            }
        }

        @Override
        protected Void doInBackground(Object... params) {
            code = compressImage(factor);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The callback runs before the dialog is dismissed, so it can inspect code and
            // isSuccess while the dialog is still up.
            compressionCallback.onCompressionComplete(VTImageCompressor.this);
            if (dialog != null) {
                dialog.cancel();
            }
        }

        /**
         * Returns 0 or an error constant that doInBackground stores in code.
         */
        private int compressImage(int factor) {
            Bitmap resizedBitmap, scaledBitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass reads only outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            int originalWidth, originalHeight, finalWidth, finalHeight;
            FileOutputStream outputStream = null;
            // setting inSampleSize value allows to load a scaled down version of the original image

            switch (sourceType) {
                case FILEPATH:
                    BitmapFactory.decodeFile(inputFilePath, options);
                    break;

                case INPUT_STREAM:
                    // The mark limit covers the whole stream so the later reset still works after
                    // the bounds pass has read the full header.
                    inputStream.mark(Integer.MAX_VALUE);
                    BitmapFactory.decodeStream(inputStream, null, options);
                    break;

                case BYTE_ARRAY:
                    BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
                    break;
            }

            originalHeight = options.outHeight;
            originalWidth = options.outWidth;

            // Integer division drops the fractional part of the result
            float maxHeight = originalHeight / factor;
            float maxWidth = originalWidth / factor;

            // calculating fraction value as an intially divided height and width
            float fraction = originalWidth / originalHeight;
            float max_fraction = maxWidth / maxHeight;

            // With factor at least 2 the maxima are below the originals, so this branch is taken
            // for any image larger than 1 pixel per side.
            if (originalHeight > maxHeight || originalWidth > maxWidth) {
                // Trace for 4000x3000, factor 4: 1 < 1.333, so width = 750/3000*4000 = 1000 and
                // height = 750.
                if (fraction < max_fraction) {
                    finalWidth = (int) ((maxHeight / originalHeight) * originalWidth);
                    finalHeight = (int) maxHeight;
                } else if (fraction > max_fraction) {
                    finalHeight = (int) ((maxWidth / originalWidth) * originalHeight);
                    finalWidth = (int) maxWidth;
                } else {
                    finalHeight = (int) maxHeight;
                    finalWidth = (int) maxWidth;
                }
            } else {
                finalWidth = originalWidth;
                finalHeight = originalHeight;
            }

            // The sample size only reduces decode memory; the exact target size comes from the
            // canvas scaling below.
            options.inSampleSize = calculateInSampleSize(options, finalWidth,
                    finalHeight);

            // Loading and creating sampled version
            options.inJustDecodeBounds = false;
            //inPurgeable - to allow the system to reclaim the memory for the bitmap.
            options.inPurgeable = true;

            // inInputShareable is a flag to indicate whether reference to byte[]
            // within the Bitmap is to be made a copy.
            options.inInputShareable = true;
            // allocating temporary buffer used while decoding
            options.inTempStorage = new byte[16 * 1024];

            try {
                // For INPUT_STREAM the bounds pass has already read from the same stream, so it is
                // reset to the mark set before that pass.
                switch (sourceType) {
                    case FILEPATH:
                        resizedBitmap = BitmapFactory.decodeFile(inputFilePath, options);
                        break;

                    case INPUT_STREAM:
                        inputStream.reset();
                        resizedBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                        break;

                    case BYTE_ARRAY:
                        resizedBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, options);
                        break;

                    default:
                        resizedBitmap = null;
                        break;
                }

                // The target-size canvas bitmap into which the sampled decode is stretched.
                scaledBitmap = Bitmap.createBitmap(finalWidth, finalHeight,
                        Bitmap.Config.ARGB_8888);

                // After the full decode outWidth and outHeight hold the sampled size, so these
                // ratios map the decoded bitmap onto the target, e.g. 1000/1000 = 1.
                float ratioX = finalWidth / (float) options.outWidth;
                float ratioY = finalHeight / (float) options.outHeight;
                float bitmapMiddleX = finalWidth / 2.0f;
                float bitmapMiddleY = finalHeight / 2.0f;

                Matrix scaleMatrix = new Matrix();
                // Scaling around the centre, combined with drawing the bitmap centred, makes it
                // fill the target exactly.
                scaleMatrix.setScale(ratioX, ratioY, bitmapMiddleX, bitmapMiddleY);

                // Assigning the scale matrix to the canvas
                Canvas canvas = new Canvas(scaledBitmap);
                canvas.setMatrix(scaleMatrix);

                // drawing the decoded bitmap with filtering, then recycling it as it is no longer required
                canvas.drawBitmap(resizedBitmap, bitmapMiddleX
                        - resizedBitmap.getWidth() / 2, bitmapMiddleY
                        - resizedBitmap.getHeight() / 2, new Paint(
                        Paint.FILTER_BITMAP_FLAG));

                recycleBitmap(resizedBitmap);

                // Without a caller-supplied path the file goes to the external cache with a
                // timestamp name that is also stored back for getOutputFilePath.
                if (TextUtils.isEmpty(outputFilePath)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    String currentDateandTime = sdf.format(new Date(System.currentTimeMillis()));
                    outputFilePath = context.getExternalCacheDir().getAbsolutePath() + "/Image_" + currentDateandTime + ".png";
                }

                Bitmap mBitmap = setExifAttributes(scaledBitmap);
                outputStream = new FileOutputStream(outputFilePath);
                // Quality 80 JPEG regardless of the file name's extension.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);

                File compressedFile = new File(outputFilePath);
                compressedFileLength = compressedFile.length();
                // On exceeding the limit the written file is left in place and isSuccess stays
                // false.
                if (maxLength != 0 && compressedFileLength > maxLength) {
                    return VTImageCompressor.EXCEEDS_MAX_LIMIT;
                } else if (compressedFile.length() == 0) {
                    return VTImageCompressor.OTHER_EXCEPTIONS;
                }

                recycleBitmap(mBitmap);
                isSuccess = true;

            } catch (FileNotFoundException e) {
                // Raised when the output file cannot be opened for writing.
                return VTImageCompressor.FILE_NOT_FOUND_EXCEPTION;
            } catch (OutOfMemoryError e) {
                return VTImageCompressor.OUT_OF_MEMORY_EXCEPTION;
            } catch (Exception e) {
                // Covers anything else thrown, including a null decode result reaching drawBitmap.
                return VTImageCompressor.OTHER_EXCEPTIONS;
            } finally {
                // Close failures are ignored so they cannot replace the result already chosen.
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception e) {
                }
            }
            // Success path leaves the field's current value, 0 unless an earlier run changed it.
            return code;
        }

        /**
         * Trace for a 4000x3000 source and a 1000x750 target: both ratios are 4, and 12,000,000 /
         * 16 = 750,000 is under the 1,500,000 cap, so 4 is returned.
         */
        public int calculateInSampleSize(BitmapFactory.Options options,
                                         int reqWidth, int reqHeight) {
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;
            // The product is computed in int before widening to float.
            float totalPixels = width * height;
            if (height > reqHeight || width > reqWidth) {

                // Calculate ratios of height and width to requested height and
                // width
                final int heightRatio = Math.round(height
                        / reqHeight);
                final int widthRatio = Math.round(width
                        / reqWidth);

                // Choose the smallest ratio as inSampleSize value, this will
                // guarantee
                // a final image with both dimensions larger than or equal to
                // the
                // requested height and width.
                inSampleSize = heightRatio < widthRatio ? heightRatio
                        : widthRatio;
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we need to
            // make sure we iterate until the desired compression has been
            // achieved
            float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Raises the sample size until the decoded pixel count is at most twice the target's,
            // catching extreme aspect ratios.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }

            return inSampleSize;
        }

        /**
         * Deletes the output file, which may not exist or have a path yet, before notifying the
         * callback and cancelling the task. Cancelling prevents onPostExecute, so the complete
         * callback does not also fire.
         */
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

            // Runs on the main thread while doInBackground may still be writing the file.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (outputFilePath != null) {
                    deleteFile(outputFilePath);
                }
                compressionCallback.onCompressionCancelled(VTImageCompressor.this);
                CompressImageTask.this.cancel(true);
            }
        };

        /**
         * Only applies when the input came from a file path. The bitmap is rotated for EXIF
         * orientations 6, 3 and 8, then listed tags with a value are copied to the output path.
         * Any other orientation leaves it unrotated.
         */
        private Bitmap setExifAttributes(Bitmap toEdit) {

            // No input file to read EXIF data from
            if (TextUtils.isEmpty(inputFilePath)) {
                return toEdit;
            }

            // Copy EXIF data from the input file and apply its orientation
            else {
                try {
                    ExifInterface old = new ExifInterface(inputFilePath);
                    // 0 is returned when the tag is missing, which leaves the matrix unrotated.
                    int rotation = old.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    Matrix matrix = new Matrix();
                    if (rotation == 6) {
                        matrix.postRotate(90);
                    } else if (rotation == 3) {
                        matrix.postRotate(180);
                    } else if (rotation == 8) {
                        matrix.postRotate(270);
                    }
                    // Always builds a new bitmap, even with the identity matrix; the filter flag
                    // smooths the rotation.
                    toEdit = Bitmap.createBitmap(toEdit, 0, 0, toEdit.getWidth(), toEdit.getHeight(), matrix, true); // rotating bitmap
                    String old_attrs[] = {ExifInterface.TAG_MODEL, ExifInterface.TAG_DATETIME, ExifInterface.TAG_MAKE, ExifInterface.TAG_FLASH, ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LATITUDE_REF, ExifInterface.TAG_GPS_LONGITUDE_REF, ExifInterface.TAG_EXPOSURE_TIME, "FNumber", ExifInterface.TAG_ISO_SPEED_RATINGS, ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF, ExifInterface.TAG_GPS_TIMESTAMP, ExifInterface.TAG_GPS_DATESTAMP, ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_GPS_PROCESSING_METHOD};
                    // Tags are written to the output path, so the attribute copy depends on that
                    // file being readable by ExifInterface at this point.
                    ExifInterface newExif = new ExifInterface(outputFilePath);
                    for (int i = 0; i < old_attrs.length; i++) {
                        String value = old.getAttribute(old_attrs[i]);
                        if (value != null) {
                            newExif.setAttribute(old_attrs[i], value);
                        }
                    }
                    newExif.saveAttributes();

                } catch (IOException e) {
                } catch (OutOfMemoryError m) {

                }
                return toEdit;
            }
        }

        private void recycleBitmap(Bitmap bitmap) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        /**
         * Returns false when the file was never created.
         */
        private boolean deleteFile(String path) {
            File file = new File(path);
            return file.exists() ? file.delete() : false;
        }
    }

    /**
     * Values stored in code; 0 means success.
     */
    public static final int EXCEEDS_MAX_LIMIT = 0x00000001;
    public static final int FILE_NOT_FOUND_EXCEPTION = 0x00000002;
    public static final int OUT_OF_MEMORY_EXCEPTION = 0x00000003;
    public static final int OTHER_EXCEPTIONS = 0x00000004;
    public static final int OTHERS = 0x00000003;

}
