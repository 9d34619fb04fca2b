/*
 * Hosts the Cocos2d-x game activity and gives the game platform services: immediate and scheduled
 * notifications, Account Kit phone login, Facebook event logging, runtime permission prompts,
 * image picking and cropping, sharing and a readable device name. onCreate stores the instance in
 * a static field that getInstance and SigmaConfig read, then initializes SDKBox, Facebook, Account
 * Kit, SigmaConfig, SigmaIAP and the image picker. Results of asynchronous work reach the native
 * side through NativeUtil.fromNative, with one key per feature, from onActivityResult and the
 * Account Kit callbacks. onActivityResult first offers each result to SigmaIAP and then SDKBox.
 * Permission prompts link a request code to a listener in a shared map until the answer arrives.
 */
package org.cocos2dx.obf;

import android.Manifest;
import android.R;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.facebook.FacebookSdk;
import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.appevents.AppEventsLogger;
import com.sdkbox.plugin.SDKBox;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.NativeUtil;
import org.cocos2dx.lib.ResizeLayout;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import util.SigmaIAP;

public class SigmaActivity extends Cocos2dxActivity {

    /**
     * Request codes for the crop screen and the Account Kit screen. onActivityResult only checks
     * them after SigmaIAP and SDKBox have declined a result, so a code either of those claims
     * never reaches the local branch.
     */
    private final static int REQUEST_CODE_CROP_IMAGE = 6666;
    private final static int REQUEST_CODE_ACCOUNTKIT = 6667;

    /**
     * Called at the end of a permission step. isSuccess is false when the user declines the
     * rationale dialog or the system prompt, and true when the permission is already held or is
     * granted.
     */
    private interface OnCompleteListener {

        void onComplete(boolean isSuccess);

    }

    private AppEventsLogger _fbLogger;

    /**
     * Assigned only in onCreate and never cleared, so it holds the most recently created activity;
     * it is null before the first onCreate.
     */
    private static SigmaActivity _instance;

    /**
     * Posts a notification at once that opens the app's launch activity, with content as the
     * "message" extra and, when non-empty, params as "params". notifyId is both the notification
     * id and the PendingIntent request code, so reusing an id replaces the earlier notification
     * and, through FLAG_UPDATE_CURRENT, its extras. An empty title falls back to the app label.
     * Any exception along the way is printed, and no notification is posted.
     */
    public static void showNotification(Context context, int notifyId, String title, String content, String params) {

        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            String appName = (String)pm.getApplicationLabel(info);

            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // the exception that follows is caught below.
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            intent.putExtra("message", content);
            if (!TextUtils.isEmpty(params)) {
                intent.putExtra("params", params);
            }
            PendingIntent pIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            pm.getResourcesForApplication(info);
            int iconFlag = info.icon;

            NotificationCompat.Builder builderDef = new NotificationCompat.Builder(context)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(!TextUtils.isEmpty(title) ? title : appName)
                    .setContentText(content)
                    .setContentIntent(pIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(content));

            builderDef.setSmallIcon(iconFlag);

            // From API 21 the application icon drawable is also used, as a bitmap, for the large
            // icon.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                BitmapDrawable drawable = (BitmapDrawable) pm.getApplicationIcon(packageName);
                builderDef.setLargeIcon(drawable.getBitmap());
            }

            Notification notify = builderDef.getNotification();
            // Looks up the platform view id "right_icon" by name and makes that view invisible in
            // each content layout the builder produced. A result of 0 means the id does not exist,
            // and the layouts are left as they are.
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                final int smallIconViewId = context.getResources().getIdentifier("right_icon", "id", android.R.class.getPackage().getName());
                if (smallIconViewId != 0) {
                    if (notify.contentView != null)
                        notify.contentView.setViewVisibility(smallIconViewId, View.INVISIBLE);

                    if (notify.headsUpContentView != null)
                        notify.headsUpContentView.setViewVisibility(smallIconViewId, View.INVISIBLE);

                    if (notify.bigContentView != null)
                        notify.bigContentView.setViewVisibility(smallIconViewId, View.INVISIBLE);
                }
            }

            // Auto-cancel removes the notification once the user taps it.
            notify.flags |= Notification.FLAG_AUTO_CANCEL;

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(notifyId, notify);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SigmaActivity getInstance() {
        return _instance;
    }

    /**
     * Schedules or cancels a broadcast to NotificationPublisher from a JSON object with id, title,
     * content, params, delay and delta; a missing number reads as 0. The id is the PendingIntent
     * request code. Extras take no part in PendingIntent matching, so a call with delay -1 and the
     * same id cancels the earlier alarm whatever its text was. A parse error is printed, and
     * nothing is scheduled.
     */
    public void scheduleNotification(String data) {
        try {
            JSONObject json = new JSONObject(data);

            Intent notificationIntent = new Intent(this, NotificationPublisher.class);
            int delay = json.optInt("delay");
            int delta = json.optInt("delta");
            int notificationID = json.optInt("id");
            notificationIntent.putExtra("id", notificationID);
            notificationIntent.putExtra("title", json.optString("title"));
            notificationIntent.putExtra("content", json.optString("content"));
            notificationIntent.putExtra("params", json.optString("params"));

            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, notificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(this.ALARM_SERVICE);
            if (delay == -1) {
                alarmManager.cancel(pendingIntent);
            }
            else {
                // delay and delta are milliseconds on the elapsed-realtime clock, which keeps
                // counting during sleep, and the alarms wake the device. Example: delay 60000 with
                // delta 0 fires once, one minute from now; delta 86400000 also repeats it every 24
                // hours after that.
                long futureInMillis = SystemClock.elapsedRealtime() + delay;
                if (delta > 0) {
                    alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, delta, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ResizeLayout getRootLayout() {
        return mFrameLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before the steps below: the metadata lookup goes through getInstance, and
        // SigmaConfig.loadConfig passes getInstance to AppsFlyer.
        _instance = this;

        // Failures in this block are swallowed, and every step from the failing one on is skipped.
        // A null _fbLogger then makes facebookLog print an exception instead of logging.
        try {
            SDKBox.init(this);
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(getApplication());

            _fbLogger = AppEventsLogger.newLogger(this);

            ApplicationInfo ai = getInstance().getPackageManager().getApplicationInfo(getInstance().getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            String accountKitClientToken = metaData.getString("com.facebook.accountkit.ClientToken");

            // Account Kit is initialized only when the manifest metadata carries a client token.
            // With no metadata bundle at all, getString throws and the empty catch skips
            // initialization too.
            if (!TextUtils.isEmpty(accountKitClientToken)) {
                AccountKit.initialize(getApplicationContext());
            }

        }
        catch (Exception e){
        }

        // A malformed config makes loadConfig throw IllegalArgumentException, which is not caught
        // in onCreate.
        SigmaConfig.loadConfig(this);
        NativeUtilObf.init();

        SigmaIAP.getInstance().init();

        // Configures EasyImage storage for pickImage; onDestroy clears this configuration.
        EasyImage.configuration(this)
                .setImagesFolderName(getPackageName())
                .saveInAppExternalFilesDir()
                .setCopyExistingPicturesToPublicLocation(true);
    }

    public void onCppEvent(int event, String data) {

    }

    /**
     * Permission request codes start at 4000 and grow by one for each system prompt. The map holds
     * each prompt's listener until its answer arrives.
     */
    private int _nextPermissionsRequestCode = 4000;
    private final Map<Integer, OnCompleteListener> _permissionsListeners = new HashMap<Integer, OnCompleteListener>();

    /**
     * _accountKitData caches the result JSON after a successful account lookup, and later logins
     * reuse it. accountKitData holds the request JSON from the latest loginAccountKit call, and
     * the lookup copies the account fields into it.
     */
    private String _accountKitData;
    String accountKitData;

    /**
     * Delivers an Account Kit login to native by one of three paths. A cached result is sent at
     * once. An existing access token starts an asynchronous account lookup. Otherwise the phone
     * login screen opens, after any permission prompts. Only the last path parses data here, so
     * malformed JSON throws to the caller only on that path.
     */
    public void loginAccountKit(String data) throws Exception {
        accountKitData = data;

        // login with present logged-in data
        if (!TextUtils.isEmpty(_accountKitData)) {
            NativeUtil.fromNative(Constants.KEY_ACCOUNTKIT, _accountKitData);
        }
        // login via SMS/recv/fill/etc permissions
        else if (!onAccountkitLoggedIn()) {
            final Intent intent = new Intent(this, AccountKitActivity.class);
            // Phone-number login that returns an access token, which onAccountkitLoggedIn reads
            // after the screen returns.
            AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                    new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE,
                            AccountKitActivity.ResponseType.TOKEN);

            final JSONObject obj = new JSONObject(data);
            boolean recvEnable = obj.optInt("recvEnable") != 0;
            boolean fillEnable = obj.optInt("fillEnable") != 0;

            // The default country and a prefilled number apply only with a non-empty countryCode;
            // a phoneNumber without one is ignored.
            String countryCode = obj.optString("countryCode");
            if (!TextUtils.isEmpty(countryCode)) {
                configurationBuilder.setDefaultCountryCode(countryCode);

                String phoneNumber = obj.optString("phoneNumber");
                if (!TextUtils.isEmpty(phoneNumber)) {
                    PhoneNumber phoneNumberObj = new PhoneNumber(countryCode, phoneNumber);
                    configurationBuilder.setInitialPhoneNumber(phoneNumberObj);
                }
            }

            configurationBuilder.setReadPhoneStateEnabled(fillEnable);
            configurationBuilder.setReceiveSMS(recvEnable);

            final AccountKitConfiguration configuration = configurationBuilder.build();
            intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configuration);

            // The chain is built from the inside out: this innermost step opens the login screen,
            // and each enabled permission wraps the step before it. With both flags set, the
            // run-time order is the READ_PHONE_STATE prompt, then the RECEIVE_SMS prompt, then the
            // login screen. isSuccess is not checked, so a denied permission still leads to the
            // login screen.
            OnCompleteListener completeListener = new OnCompleteListener() {
                public void onComplete(boolean isSuccess) {
                    startActivityForResult(intent, REQUEST_CODE_ACCOUNTKIT);
                }
            };

            // request fill/recv permissions when necessary
            if (recvEnable) {
                final OnCompleteListener receiveSMSCompleteListener = completeListener;

                completeListener = new OnCompleteListener() {
                    public void onComplete(boolean isSuccess) {
                        requestPermissions(
                                Manifest.permission.RECEIVE_SMS,
                                obj.optString("recvTitle", ""),
                                obj.optString("recvMsg", ""),
                                receiveSMSCompleteListener);
                    }
                };
            }

            if (fillEnable) {
                final OnCompleteListener readPhoneStateCompleteListener = completeListener;

                completeListener = new OnCompleteListener() {
                    public void onComplete(boolean isSuccess) {
                        requestPermissions(
                                Manifest.permission.READ_PHONE_STATE,
                                obj.optString("fillTitle", ""),
                                obj.optString("fillMsg", ""),
                                readPhoneStateCompleteListener);
                    }
                };
            }

            // Starts the chain; with neither flag set, this opens the login screen directly.
            completeListener.onComplete(true);
        }
    }

    /**
     * Returns true as soon as an access token exists, before the account is known, and the result
     * reaches native later through the callback. On success the id, phone number and token are
     * added to the request JSON and cached, so later logins skip Account Kit. A lookup error sends
     * an empty string. Without a token it returns false, so the caller starts a fresh login.
     */
    public boolean onAccountkitLoggedIn() {
        final AccessToken accessToken = AccountKit.getCurrentAccessToken();
        if (accessToken != null) {
            AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                @Override
                public void onSuccess(final Account account) {
                    String accountKitId = account.getId();
                    PhoneNumber phoneNumber = account.getPhoneNumber();
                    String phoneNumberString = phoneNumber.toString();

                    try {
                        // Parses accountKitData, so this needs an earlier loginAccountKit call
                        // with a JSON object. A parse failure is printed, and nothing is sent.
                        JSONObject obj = new JSONObject(accountKitData);
                        obj.put("id", accountKitId);
                        obj.put("phoneNumber", phoneNumber.toString());
                        obj.put("accessToken", accessToken.getToken());

                        _accountKitData = obj.toString();
                        NativeUtil.fromNative(Constants.KEY_ACCOUNTKIT, _accountKitData);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onError(final AccountKitError error) {
                    NativeUtil.fromNative(Constants.KEY_ACCOUNTKIT, "");
                }
            });
            return true;
        }

        return false;
    }

    /**
     * Logs one Facebook app event from a JSON object. eventName and valueToSum are reserved keys,
     * and every other key becomes a string parameter. Example:
     * {"eventName":"level_up","valueToSum":2.5,"level":3} logs level_up with value 2.5 and
     * parameter level="3". A valueToSum that is zero, negative or absent logs the event without a
     * value, and a missing eventName logs nothing.
     */
    public void facebookLog(String data) {
        try {
            Bundle params = new Bundle();
            JSONObject json = new JSONObject(data);
            Iterator<String> iter = json.keys();
            double valueToSum = 0;
            String eventName = null;
            while (iter.hasNext()) {
                String key = iter.next();
                if (key.equals("valueToSum")) {
                    valueToSum = json.optDouble(key);
                }
                else if (key.equals("eventName")) {
                    eventName = json.optString(key);
                }
                else {
                    params.putString(key, json.optString(key));
                }
            }

            if (!TextUtils.isEmpty(eventName)) {
                if (valueToSum > 0) {
                    _fbLogger.logEvent(eventName, valueToSum, params);
                }
                else {
                    _fbLogger.logEvent(eventName, params);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Below API 23, dangerous permissions are granted at install, so the listener runs with true
     * at once; from 23 on, the permission is checked and asked for at run time. The listener may
     * be null. Calls that pass an array reach the Activity's own requestPermissions(String[],
     * int), not this overload.
     */
    private void requestPermissions(String permission, String title, String reason, OnCompleteListener listener) {
        if (Build.VERSION.SDK_INT < 23) {
            if (null != listener) {
                listener.onComplete(true);
            }
        }
        else {
            checkRequestPermissions(permission, title, reason, listener);
        }
    }

    @TargetApi(23)
    private void checkRequestPermissions(final String permission, final String title, final String reason, final OnCompleteListener listener) {
        // An already granted permission completes synchronously with true and uses no request
        // code.
        if (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            if (null != listener) {
                listener.onComplete(true);
            }
        } else {
            final int requestCode = _nextPermissionsRequestCode++;

            // The listener is registered before any dialog or system prompt. Every path must
            // remove it exactly once: the negative button or a cancel of the dialog here,
            // otherwise onRequestPermissionsResult.
            _permissionsListeners.put(requestCode, listener);

            // When the system reports that a rationale is due, the title and reason are shown
            // first. Yes goes on to the system prompt with the same code, so the listener stays
            // registered until onRequestPermissionsResult.
            if (shouldShowRequestPermissionRationale(permission)) {
                new AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(reason)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{permission}, requestCode);
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                _permissionsListeners.remove(requestCode);
                                if (null != listener) {
                                    listener.onComplete(false);
                                }
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                _permissionsListeners.remove(requestCode);
                                if (null != listener) {
                                    listener.onComplete(false);
                                }
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            } else {
                requestPermissions(new String[]{permission}, requestCode);
            }
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The entry is removed whatever the outcome, so each code fires its listener at most once,
        // and codes not in the map are ignored. Only the first result is read because each prompt
        // asks for one permission. An empty result array, as when the prompt is interrupted,
        // counts as denied.
        final OnCompleteListener permissionsListener = _permissionsListeners.remove(requestCode);

        if (null != permissionsListener && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionsListener.onComplete(true);
        } else if (null != permissionsListener) {
            permissionsListener.onComplete(false);
        }
    }

    /**
     * Opens EasyImage's source chooser. The picked file comes back through onActivityResult, which
     * passes it on to the crop screen.
     */
    public void pickImage() {
        EasyImage.openChooserWithGallery(this, "Select Image", 0);
    }

    /**
     * Returns the path of Pictures/GameScreenShot in public external storage, creating it if
     * needed. It returns an empty string when the directory can't be created or accessed. mkdir
     * creates only the last level, so the Pictures directory must already exist.
     */
    public String getScreenShot() {
        try {
            File scrDir = new File(Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES), "GameScreenShot");
            if(scrDir.exists() || scrDir.mkdir()) {
                return scrDir.getPath();
            }
        }
        catch (Exception e) {
        }

        return "";
    }

    /**
     * Copies the image at imagePath into a new MediaStore entry as a JPEG at quality 100 and
     * offers that entry's URI to a share chooser. An exception while writing is printed, and
     * sharing continues. A file BitmapFactory can't decode yields null; the later recycle call
     * then throws, and no chooser opens.
     */
    public void shareImage(String imagePath) {
        try {
            Bitmap icon = BitmapFactory.decodeFile(imagePath);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");

            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.TITLE, "title");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            try {
                OutputStream outstream;
                outstream = getContentResolver().openOutputStream(uri);
                icon.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                outstream.close();
            } catch (Exception e) {
                System.err.println(e.toString());
            }

            icon.recycle();

            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share Image"));

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the model alone, capitalized, when it already starts with the manufacturer (a
     * case-sensitive check). Otherwise it returns the capitalized manufacturer and the model,
     * joined by a space. Example: manufacturer "acme" with model "X1" gives "Acme X1", and with
     * model "acme X1" it also gives "Acme X1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character. Null or empty input yields an empty string, and a
     * string that already starts uppercase is returned unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * SDKBox lifecycle hooks run after the base class, and their exceptions are printed so the
     * activity lifecycle carries on.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            SDKBox.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            SDKBox.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            SDKBox.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * SDKBox gets the first chance to consume Back, and the default handling runs only when it
     * declines. If SDKBox throws, Back is not handled at all.
     */
    @Override
    public void onBackPressed() {
        try {
            if (! SDKBox.onBackPressed()) {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases SigmaIAP and the EasyImage configuration set up in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SigmaIAP.getInstance().destroy();
        EasyImage.clearConfiguration(this);
    }

    /**
     * Offers each result to SigmaIAP, then to SDKBox, and handling ends at the first that claims
     * it. Otherwise EasyImage handles its own request codes, and the crop and Account Kit codes
     * are checked here. Any exception, such as a null data intent for the Account Kit code, is
     * printed, and nothing reaches native.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (! (SigmaIAP.getInstance().onActivityResult(requestCode, resultCode, data) ||
                       SDKBox.onActivityResult(requestCode, resultCode, data))) {
                super.onActivityResult(requestCode, resultCode, data);

                EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
                    @Override
                    public void onImagePicked(final File imageFile, final EasyImage.ImageSource source, final int type) {
                        // Asks the crop screen for a 1:1 crop scaled to 200 by 200. That screen
                        // returns under REQUEST_CODE_CROP_IMAGE.
                        final Intent intent = new Intent(SigmaActivity.this, CropImage.class);
                        intent.putExtra("image-path", imageFile.getPath());
                        intent.putExtra("scale", true);
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 200);
                        intent.putExtra("outputY", 200);
                        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
                    }

                    @Override
                    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

                    }

                    @Override
                    public void onCanceled(EasyImage.ImageSource source, int type) {
                        // A cancelled camera capture can leave its photo file behind; that file is
                        // deleted here.
                        if(source == EasyImage.ImageSource.CAMERA) {
                            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(SigmaActivity.this);
                            if(photoFile != null) photoFile.delete();
                        }
                    }
                });

                // A successful crop sends the path returned by the crop screen to native under
                // KEY_PICKPHOTO; a cancelled crop sends nothing.
                if (resultCode == RESULT_OK) {
                    if (requestCode == REQUEST_CODE_CROP_IMAGE) {
                        String thePath = data.getStringExtra("image-path");
                        if(thePath != null) {
                            NativeUtil.fromNative(Constants.KEY_PICKPHOTO, thePath);
                        }
                    }
                }

                // This check runs whatever the resultCode. An error sends an empty string to
                // native, a cancel sends nothing, and a success runs onAccountkitLoggedIn to fetch
                // the account and send its data.
                if (requestCode == REQUEST_CODE_ACCOUNTKIT) {
                    final AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
                    if (loginResult.getError() != null) {
                        NativeUtil.fromNative(Constants.KEY_ACCOUNTKIT, "");
                    } else if (loginResult.wasCancelled()) {
                        //cancelled
                    } else {
                        onAccountkitLoggedIn();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
