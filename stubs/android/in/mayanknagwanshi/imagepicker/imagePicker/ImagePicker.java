// Stand-in for the image picker library's ImagePicker (not served by any registry here): asks for
// an image (request code 121) and copies the picked one, JPEG-compressed and at most 1024 px on
// its longer side, to a new file in the activity's cache directory.
package in.mayanknagwanshi.imagepicker.imagePicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import in.mayanknagwanshi.imagepicker.imageCompression.ImageCompressionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {
    public static final int SELECT_IMAGE = 121;
    private static final int MAX_SIZE = 1024;

    private Activity activity;
    private ImageCompressionListener imageCompressionListener;

    public ImagePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Select Image"), SELECT_IMAGE);
    }

    public void addOnCompressListener(ImageCompressionListener imageCompressionListener) {
        this.imageCompressionListener = imageCompressionListener;
    }

    /**
     * Returns the path of the compressed copy of the picked image, or null when it cannot be read
     * or written.
     */
    public String getImageFilePath(Intent data) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Bitmap bitmap;
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        if (imageCompressionListener != null) {
            imageCompressionListener.onStart();
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIZE) {
            float scale = (float) MAX_SIZE / longer;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        String filePath;
        try {
            File file = File.createTempFile("IMG_", ".jpg", activity.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            filePath = file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
        if (imageCompressionListener != null) {
            imageCompressionListener.onCompressed(filePath);
        }
        return filePath;
    }
}
