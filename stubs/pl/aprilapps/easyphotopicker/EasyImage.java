/*
 * Small working replacement for the EasyImage photo picker, written from SigmaActivity. It opens a
 * chooser between a gallery pick and a camera shot into the configured folder, and hands the
 * result, as a file in that folder, to a DefaultCallback. Settings live in SharedPreferences.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {

    public enum ImageSource {
        GALLERY,
        CAMERA
    }

    static final int REQUEST_CODE = 7458;
    private static final String PREFS = "easyimage";
    private static final String FOLDER = "folder", EXTERNAL = "external", COPY = "copy";
    private static final String CAMERA_FILE = "camera_file", TYPE = "type";

    public static class Configuration {

        private final SharedPreferences prefs;

        Configuration(Context context) {
            prefs = prefs(context);
        }

        public Configuration setImagesFolderName(String folderName) {
            prefs.edit().putString(FOLDER, folderName).apply();
            return this;
        }

        public Configuration saveInAppExternalFilesDir() {
            prefs.edit().putBoolean(EXTERNAL, true).apply();
            return this;
        }

        public Configuration setCopyExistingPicturesToPublicLocation(boolean copy) {
            prefs.edit().putBoolean(COPY, copy).apply();
            return this;
        }
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static void clearConfiguration(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The configured folder: app external files (Pictures) or cache, plus the folder name. */
    private static File folder(Context context, boolean configured) {
        SharedPreferences p = prefs(context);
        File base = configured && p.getBoolean(EXTERNAL, false)
                ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : context.getCacheDir();
        File dir = new File(base, p.getString(FOLDER, "EasyImage"));
        dir.mkdirs();
        return dir;
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        File photo = new File(folder(activity, true), "camera_" + System.currentTimeMillis() + ".jpg");
        prefs(activity).edit().putString(CAMERA_FILE, photo.getPath()).putInt(TYPE, type).apply();

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        Intent chooser = Intent.createChooser(gallery, chooserTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        activity.startActivityForResult(chooser, REQUEST_CODE);
    }

    /** The camera file of the last chooser, if the camera wrote it; null otherwise. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(CAMERA_FILE, null);
        return path != null && new File(path).exists() ? new File(path) : null;
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        SharedPreferences p = prefs(activity);
        int type = p.getInt(TYPE, 0);
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(lastlyTakenButCanceledPhoto(activity) != null ? ImageSource.CAMERA : ImageSource.GALLERY, type);
            return;
        }
        Uri picked = data == null ? null : data.getData();
        if (picked == null) {
            File photo = lastlyTakenButCanceledPhoto(activity);
            p.edit().remove(CAMERA_FILE).apply();
            if (photo != null) {
                callbacks.onImagePicked(photo, ImageSource.CAMERA, type);
            } else {
                callbacks.onImagePickerError(new IOException("camera wrote no picture"), ImageSource.CAMERA, type);
            }
            return;
        }
        try {
            // With copy set, picks land in the app's external folder here, not the public pictures
            // folder the real library uses.
            File copy = new File(folder(activity, p.getBoolean(COPY, false)), "pick_" + System.currentTimeMillis() + ".jpg");
            InputStream in = activity.getContentResolver().openInputStream(picked);
            OutputStream out = new FileOutputStream(copy);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            callbacks.onImagePicked(copy, ImageSource.GALLERY, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, type);
        }
    }
}
