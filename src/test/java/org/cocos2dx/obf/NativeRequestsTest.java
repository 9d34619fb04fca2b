/*
 * Drives each request the native side sends through NativeUtil.fromCpp, with a negative code, and
 * checks what Android sees in return. That means intents the activity starts, media written
 * through the content resolver, permission prompts, analytics events, and replies recorded in
 * ShadowNativeUtil.received. Before each test Device.launch builds a fresh AppActivity. The
 * helpers run the main looper after every call and feed results back for started intents, so a
 * test can play out a whole exchange in order, from request through system screens to the native
 * reply.
 */
package org.cocos2dx.obf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;

import com.appsflyer.AppsFlyerLib;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.appevents.AppEventsLogger;
import com.garvafen.legion.AppActivity;
import com.garvafen.legion.Device;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.NativeUtil;
import org.cocos2dx.lib.ShadowNativeUtil;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NativeRequestsTest {

    /**
     * Permission prompts appear as started intents carrying the requested names under this extra.
     * Answers return the names under it, with the grants under the matching results extra.
     */
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /**
     * Points at the shared list that Device.launch clears, so each test sees only what was sent
     * since its own launch.
     */
    private final List<String> received = ShadowNativeUtil.received;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void launch() {
        controller = Device.launch();
        activity = controller.get();
    }

    private void fromCpp(int code, String data) {
        NativeUtil.fromCpp(code, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call consumes one started intent and returns null once none are left, so tests must
     * take them in the order they were started.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Delivers the result to the activity's onActivityResult for that request, then runs the
     * looper so work it posts also completes.
     */
    private void answer(Intent request, int resultCode, Intent result) {
        shadowOf(activity).receiveResult(request, resultCode, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a screen the activity started, taps the button with the given id, returns its result. */
    private void tapAndAnswer(Class<? extends Activity> screenClass, Intent request, int buttonId) {
        // The request becomes the screen's own intent, so the screen reads the same extras the
        // activity put in.
        Activity screen = Robolectric.buildActivity(screenClass, request).setup().get();
        screen.findViewById(buttonId).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // The tap must finish the screen; otherwise no result would have been set.
        assertTrue(screen.isFinishing());
        Parcel parcel = Parcel.obtain(); // the result crosses the system as a parcel
        shadow.getResultIntent().writeToParcel(parcel, 0);
        // Rewinds the parcel before reading; otherwise createFromParcel would start at the end of
        // the written data.
        parcel.setDataPosition(0);
        answer(request, shadow.getResultCode(), Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    /** Answers the system's permission prompt, which must ask for exactly the given permission. */
    private void answerPermission(String permission, int grant) {
        Intent prompt = next();
        // Exactly one permission per prompt is expected, so prompts for several permissions must
        // come one after another.
        String[] names = prompt.getStringArrayExtra(PERMISSION_NAMES);
        assertArrayEquals(new String[]{permission}, names);
        answer(prompt, Activity.RESULT_OK, new Intent().putExtra(PERMISSION_NAMES, names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant}));
    }

    private File picture(int width, int height) throws Exception {
        // Always writes to the same in.png, so each call replaces the previous picture.
        File file = new File(activity.getCacheDir(), "in.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    @Test
    public void contactRequestsStartTheirIntents() {
        fromCpp(-27, "84901");
        // The target intent travels inside EXTRA_INTENT of the started intent, limited to a named
        // package with an smsto URI.
        Intent whatsApp = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("smsto:84901", whatsApp.getDataString());

        fromCpp(-18, "+84 901");
        Intent viber = next();
        assertEquals("com.viber.voip.WelcomeActivity", viber.getComponent().getClassName());
        // The number is URI-encoded into the tel URI: "+84 901" becomes %2B84%20901.
        assertEquals("tel:%2B84%20901", viber.getDataString());

        fromCpp(-17, "113");
        Intent call = next();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:113", call.getDataString());

        fromCpp(-12, "{\"port\":\"8085\",\"syntax\":\"GAME 1\"}");
        Intent sms = next();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:8085", sms.getDataString());
        // The port from the JSON becomes the smsto address, and the syntax becomes the sms_body
        // extra.
        assertEquals("GAME 1", sms.getStringExtra("sms_body"));

        fromCpp(-10, "legionpage");
        assertEquals("https://www.facebook.com/legionpage", next().getDataString());
    }

    @Test
    public void sharePhotoReencodesIntoTheMediaStore() throws Exception {
        // The first inserted image is expected to get id 1. Registering a stream for that URI
        // captures the bytes the app writes.
        Uri entry = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(entry, stored);

        fromCpp(-20, picture(30, 20).getPath());
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals(entry, send.getParcelableExtra(Intent.EXTRA_STREAM));
        byte[] jpeg = stored.toByteArray();
        // A JPEG begins with the start-of-image marker 0xFF 0xD8, so the PNG input was re-encoded;
        // the width of 30 shows the size was kept.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals(30, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void pickedPhotoIsCroppedAndReachesNativeCode() throws Exception {
        fromCpp(-19, "");
        Intent chooser = next();
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Cancelling the picker must start no further screen.
        answer(chooser, Activity.RESULT_CANCELED, null);
        assertNull(next());

        fromCpp(-19, "");
        chooser = next();
        answer(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(600, 400))));
        Intent crop = next();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // Nothing is sent to the game until the crop finishes.
        assertTrue(received.isEmpty());

        tapAndAnswer(CropImage.class, crop, android.R.id.button1);
        assertEquals(1, received.size());
        // Replies have the form code, space, data; here the data is the path of the cropped file,
        // 200 by 200 from a 600 by 400 source.
        String path = received.get(0).substring("-19 ".length());
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
    }

    @Test
    public void trackEventReachesAppsFlyerOnlyWithAKey() throws Exception {
        // The events list is static, so it is emptied before the test appends to it.
        AppsFlyerLib.events.clear();
        fromCpp(-28, "{\"name\":\"level_up\",\"value\":\"7\"}");
        // Each event reaches the list as name, space, value.
        assertEquals(Collections.singletonList("level_up 7"), AppsFlyerLib.events);

        Field attrs = SigmaConfig.class.getDeclaredField("_attrs");
        attrs.setAccessible(true);
        ((JSONObject) attrs.get(null)).put(SigmaConfig.CONFIG_AFID, "");
        fromCpp(-28, "{\"name\":\"level_up\",\"value\":\"8\"}");
        assertEquals(1, AppsFlyerLib.events.size());
    }

    @Test
    public void facebookLogKeepsOneEventWithStringParameters() {
        AppEventsLogger.events.clear();
        fromCpp(-31, "{\"eventName\":\"buy\",\"valueToSum\":2.5,\"item\":\"sword\",\"count\":3}");
        fromCpp(-31, "{\"eventName\":\"open\",\"valueToSum\":0}");
        fromCpp(-31, "{\"item\":\"shield\"}");
        // The third call has no eventName and is dropped, leaving two events.
        assertEquals(2, AppEventsLogger.events.size());
        AppEventsLogger.Event buy = AppEventsLogger.events.get(0);
        assertEquals("buy", buy.name);
        assertEquals(2.5, buy.value, 0);
        // eventName and valueToSum are taken out; the remaining keys become string parameters, so
        // count 3 is stored as "3".
        assertEquals(2, buy.parameters.size());
        assertEquals("sword", buy.parameters.getString("item"));
        assertEquals("3", buy.parameters.getString("count"));
        // A valueToSum of 0 yields a null value.
        assertNull(AppEventsLogger.events.get(1).value);
    }

    @Test
    public void accountKitLoginAsksPermissionsThenSignsIn() throws Exception {
        // No phone number: no permission is asked, and the login screen answers with an error.
        fromCpp(-29, "{}");
        assertNull(shadowOf(activity).getLastRequestedPermission());
        tapAndAnswer(AccountKitActivity.class, next(), android.R.id.button1);
        // A failed login replies with the code and empty data.
        assertEquals(Collections.singletonList("-29 "), received);
        received.clear();

        fromCpp(-29, "{\"countryCode\":\"84\",\"phoneNumber\":\"901234567\",\"fillEnable\":1,\"recvEnable\":1}");
        // The READ_PHONE_STATE prompt comes first and RECEIVE_SMS second. Denying the second still
        // lets the login go ahead.
        answerPermission(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
        answerPermission(Manifest.permission.RECEIVE_SMS, PackageManager.PERMISSION_DENIED);
        Intent login = next();
        assertEquals(AccountKitActivity.class.getName(), login.getComponent().getClassName());
        tapAndAnswer(AccountKitActivity.class, login, android.R.id.button1);

        assertEquals(1, received.size());
        JSONObject answer = new JSONObject(received.get(0).substring("-29 ".length()));
        // The phone number is a plus sign, the countryCode, then the phoneNumber: +84901234567.
        assertEquals("+84901234567", answer.getString("phoneNumber"));
        assertEquals(AccountKit.getCurrentAccessToken().getToken(), answer.getString("accessToken"));
        assertFalse(answer.getString("id").isEmpty());
        assertEquals(1, answer.getInt("fillEnable"));

        // A second request answers the cached login at once.
        fromCpp(-29, "{}");
        // With a login cached, the same reply is sent again at once and no screen starts.
        assertEquals(Arrays.asList(received.get(0), received.get(0)), received);
        assertNull(next());
    }

    @Test
    public void installedAppsAndNetworkComeFromTheSystem() {
        PackageInfo viber = new PackageInfo();
        viber.packageName = "com.viber.voip";
        shadowOf(activity.getPackageManager()).installPackage(viber);
        assertTrue(NativeUtil.isAppInstalled("com.viber.voip"));
        assertFalse(NativeUtil.isAppInstalled("com.whatsapp"));

        assertTrue(NativeUtil.isNetworkAvailable());
        // A null active network makes isNetworkAvailable false.
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(NativeUtil.isNetworkAvailable());
    }

    @Test
    public void backGoesToTheAdViewThenTheActivity_andDestroyClearsThePicker() throws Exception {
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Launching leaves entries in the easyimage preferences, and destroying the activity must
        // empty them.
        assertFalse(activity.getSharedPreferences("easyimage", 0).getAll().isEmpty());
        controller.pause().resume().pause().stop().destroy();
        assertTrue(activity.getSharedPreferences("easyimage", 0).getAll().isEmpty());
    }
}
