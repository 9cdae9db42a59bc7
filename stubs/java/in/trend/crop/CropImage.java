/*
 * Stand-in for the crop library's CropImage screen (the library is not served). It cuts the
 * largest centred part of the picture at "image-path" with the ratio aspectX:aspectY, writes it
 * to a new JPEG file and returns that file's path as "image-path" with RESULT_OK, with no screen.
 */
package in.trend.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        File source = new File(in.getStringExtra("image-path"));
        int aspectX = in.getIntExtra("aspectX", 1);
        int aspectY = in.getIntExtra("aspectY", 1);
        Bitmap picture = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (picture == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int width = picture.getWidth();
        int height = width * aspectY / aspectX;
        if (height > picture.getHeight()) {
            height = picture.getHeight();
            width = height * aspectX / aspectY;
        }
        Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                (picture.getHeight() - height) / 2, width, height);
        File target = new File(source.getParentFile(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(target)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", target.getPath()));
        finish();
    }
}
