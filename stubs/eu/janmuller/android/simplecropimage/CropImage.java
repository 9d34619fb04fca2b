/*
 * Small working replacement for the simple-crop-image screen, written from SigmaActivity's request:
 * extras "image-path", "scale", "aspectX"/"aspectY", "outputX"/"outputY". Built in code, it shows
 * the picture with Save (android.R.id.button1) and Cancel (android.R.id.button2). Save writes the
 * centred crop of the given aspect, scaled to outputX x outputY, as a JPEG next to the picture and
 * returns RESULT_OK with its path under "image-path"; Cancel, or an unreadable picture, returns
 * RESULT_CANCELED.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

public class CropImage extends Activity {

    public static final String IMAGE_PATH = "image-path";

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        final String path = getIntent().getStringExtra(IMAGE_PATH);
        bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            finish();
            return;
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button save = new Button(this);
        save.setId(android.R.id.button1);
        save.setText("Save");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(new File(path));
            }
        });
        layout.addView(save);
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }

    private void save(File source) {
        Intent extras = getIntent();
        int outX = extras.getIntExtra("outputX", 0), outY = extras.getIntExtra("outputY", 0);
        int aspectX = extras.getIntExtra("aspectX", outX), aspectY = extras.getIntExtra("aspectY", outY);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if ((long) w * aspectY > (long) h * aspectX) {
                w = (int) ((long) h * aspectX / aspectY);
            } else {
                h = (int) ((long) w * aspectY / aspectX);
            }
        }
        // The crop box is always the largest centred box of the given aspect. The
        // simple-crop-image library instead lets the user move and resize a highlighted box before
        // saving.
        Bitmap crop = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        if (extras.getBooleanExtra("scale", true) && outX > 0 && outY > 0) {
            crop = Bitmap.createScaledBitmap(crop, outX, outY, true);
        }
        File out = new File(source.getParentFile(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream stream = new FileOutputStream(out);
            try {
                crop.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                stream.close();
            }
            setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, out.getPath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
