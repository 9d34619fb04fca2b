/*
 * Small working replacement for EasyImage's result callback, written from SigmaActivity: the three
 * answers EasyImage.handleActivityResult gives for its own request.
 */
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback {

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);

    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
    }

    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
