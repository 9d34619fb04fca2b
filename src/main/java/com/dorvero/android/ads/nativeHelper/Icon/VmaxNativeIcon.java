/*
 * Renders a native ad as a small tappable image plus an expandable full-screen popup that shows
 * the ad's title, call-to-action, description, icons and a large image or video media view. The
 * constructor prepares one PopupWindow and reads the screen size. setNativeAd, or setUnityNativeAd
 * and setCocos2dNativeAd through setCustomNativeAd, then picks image URLs into three-slot arrays,
 * inflates a portrait and a landscape layout, and hands both to populateAdView. populateAdView
 * binds the views and queues image downloads for an ImageLoader, whose outcome goes to the
 * NativeViewListener. Tapping the small image, or minimising a media video, runs a show method
 * that expands the popup and registers ad clicks once; the orientation callbacks dismiss and
 * re-show the popup with the other layout, using isOrientationChange so that dismiss is not
 * reported as a collapse. setNativeViewListener and setImageElement must be called before the
 * set...NativeAd method that reads them.
 */
package com.dorvero.android.ads.nativeHelper.Icon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.api.ImageLoader;
import com.dorvero.android.ads.api.NativeImageDownload;
import com.dorvero.android.ads.api.NativeImageDownloadListener;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeads.NativeAd;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.util.Utility;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Keeps a portrait and a landscape copy of most popup views, so the one PopupWindow can switch
 * between them without inflating again. Fields ending in _landscape or _Landscape mirror the
 * portrait field of the same name, and both sets are filled together in populateAdView.
 */
public class VmaxNativeIcon {

    /**
     * Filled from the native ad in attachNativeAd or setCustomNativeAd before populateAdView
     * writes them into the text views of both layouts. The empty defaults are replaced by whatever
     * the ad returns, null included.
     */
    private String title = "";
    /**
     * Every image that must finish downloading before the ad is reported attached.
     * addImgDownloadUrl creates it on first use, and the whole set is passed to one ImageLoader at
     * the end of populateAdView.
     */
    private HashSet<NativeImageDownload> arrayListNativeImageDownloads;
    private String cta = "";
    /**
     * The inflated portrait and landscape popup layouts as bound by populateAdView. They are the
     * same objects as adlayout and landscapeAdLayout, and registerClick uses them as click roots.
     */
    private RelativeLayout nativeView, landscapeNativeView;
    private String description = "";
    /**
     * The fb_media_view container in each layout. It hosts whichever media view setMediaLayout,
     * setMediaLayoutLandscape or setMediaLayoutPortrait attaches, for the "facebook" and the
     * "Vmax" partner alike.
     */
    private RelativeLayout fbMediaLayout, fbMediaLayout_landscape;
    /**
     * The MediaView class loaded by name in the constructor, and an instance built from it with
     * the ad view's context; both stay null when loading fails. setMediaLayout and its variants
     * call setAutoplay(true) on this instance through reflection.
     */
    private Class fbMediaView = null;
    private Object fbMediaViewObject = null;
    /**
     * Pixel size of the small image, from the dp width and height chosen in setNativeAd. It is
     * applied to vmax_iconAd and passed again when that view is added to containerView.
     */
    private ViewGroup.LayoutParams containerlayoutParams;
    /**
     * Media views returned by nativeAd.getMediaView(). They are fetched only when the MediaView
     * class loaded, and reset to null otherwise or when the call throws; null sends setMediaLayout
     * to the "Vmax" branch or to the plain image branch.
     */
    private Object fbMediaViewAd = null, fbMediaViewAd_landscape = null;
    /**
     * iconStyleName starts at the library default, while unityiconStyleName stays null until
     * setIconStyleName runs. setCustomNativeAd reads that null as a request for a default
     * ColorDrawable background instead of a style lookup.
     */
    private String iconStyleName = "vmax_iconPopup";
    private String unityiconStyleName = null;
    /**
     * Set only for the "Vmax" partner when the ad supplies a media view. Each view gets its own
     * video listener, which closes the popup when the video is maximised and reopens it when the
     * video is minimised.
     */
    private VmaxNativeMediaView vmaxNativeMediaView = null, vmaxNativeMediaView_Landscape = null;
    /**
     * Which ad image becomes the small tappable image: "imageIcon", "imageMain", "imageMedium",
     * "imageBanner" or "imageTile". Any other value, or a chosen image with no URL, makes
     * attachNativeAd and setCustomNativeAd fail with an insufficient-elements message.
     */
    private String elementName = "imageIcon";
    private String adType;
    private TextView vmax_desc, vmax_desc_landscape, titleTextView_Landscape;
    /**
     * Each three-slot array holds an image URL as a String, then a width and a height as Integers,
     * and is passed to addImgDownloadUrl with casts; a null first slot means the image is absent.
     * mIcon_val is the small image, mLargeImg_val the popup's large image, mAdchoiceValue the 15
     * by 15 ad-choice badge and mIcon_val_popup the icon inside the popup.
     */
    private Object[] mIcon_val = new Object[3];
    private Object[] mLargeImg_val = new Object[3];
    private Object[] mAdchoiceValue = new Object[3];
    private Object[] mIcon_val_popup = new Object[3];
    /**
     * The container handed to onAttachSuccess. Only attachNativeAd sets it, so the engine paths
     * leave it unset.
     */
    private ViewGroup containerView;
    /**
     * True when the larger "_480" layout was inflated for that orientation. populateAdView reads
     * them to pick the close-button margin and the landscape title width.
     */
    private boolean isPortrait480, isLandscape480;
    /**
     * vmax_iconAd is the small tappable image created in populateAdView. vmax_icon and
     * vmax_icon_landscape are the icons inside the two popup layouts.
     */
    private ImageView vmax_iconAd, vmax_icon, vmax_icon_landscape;
    private ImageView vmax_close;
    private ImageView vmax_image, vmax_image_lanscape;
    private ImageView vmax_adchoice, vmax_adchoice_landscape;
    private Button vmax_cta, vmax_cta_landscape;
    /**
     * isClickRegistered limits registerClick to the first expansion. isOrientationChange is set
     * just before an orientation-driven dismiss and cleared by the dismiss listener.
     */
    private boolean isClickRegistered, isOrientationChange;
    /**
     * The single full-screen, focusable popup. Its content view is swapped between adlayout and
     * landscapeAdLayout; no new window is ever created.
     */
    private PopupWindow mExpandView;
    /**
     * The inflated popup layouts, replaced each time an attach path runs.
     */
    private RelativeLayout adlayout, landscapeAdLayout;
    private VmaxAdView vmaxAdView;
    /**
     * Screen size in pixels, read once in the constructor. The l_ pair is the same size with width
     * and height swapped, and it picks the landscape layout.
     */
    private int device_width, device_height, l_device_width, l_device_height;
    private Context context;
    /**
     * True only when the constructor could load and instantiate the MediaView class by reflection.
     */
    private boolean fbMediaClassFound;
    private NativeAd nativeAd;
    private String nativeAdPartner;
    private NativeViewListener nativeViewListener;

    /**
     * Reads the native ad and its partner string from the ad view, so the view must already carry
     * a native ad. The MediaView probe, the popup, its dismiss listener and the screen metrics are
     * all set up here. The context, or the base context of a MutableContextWrapper, is cast to
     * Activity; because no try surrounds that step, any other context makes the constructor itself
     * throw.
     */
    public VmaxNativeIcon(VmaxAdView t_vmaxAdView) {

        nativeAd = t_vmaxAdView.getNativeAd();
        nativeAdPartner = nativeAd.getNativeAdPartner();
        Log.i("vmax", "nativeAdPartner: " + nativeAdPartner);
        vmaxAdView = t_vmaxAdView;
        context = vmaxAdView.getContext();
        if (vmaxAdView != null) {
            adType = vmaxAdView.getAdType();
        }

        // Loading and constructing the class by name means it need not be present at build time.
        // Any failure, whether the class or its Context constructor is missing, only leaves the
        // media-view branches disabled.
        try {
            fbMediaView = Class.forName("com.facebook.ads.MediaView");
            Constructor<?> fbmedaiviewConst = fbMediaView.getConstructor(Context.class);
            fbMediaViewObject = fbmedaiviewConst.newInstance(vmaxAdView.getContext());
            fbMediaClassFound = true;
        } catch (Exception ee) {
            Log.i("vmax", "VmaxNativeInfeed check mediaview class exception: " + ee.getMessage());
            fbMediaClassFound = false;
            fbMediaView = null;
            fbMediaViewObject = null;
        }

        // The ad view is only placeholder content; showPopUp and the orientation handlers set a
        // layout as content before each show. Passing true for focusable lets the popup take key
        // events, which the Back-key listener relies on.
        mExpandView = new PopupWindow(vmaxAdView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mExpandView.setBackgroundDrawable(new ColorDrawable(vmaxAdView.getContext().getResources().getIdentifier("vmax_iconPopup","style", vmaxAdView.getContext().getPackageName())));
        // A dismiss caused by an orientation switch only clears isOrientationChange and does not
        // report a collapse. Any other dismiss (the close button, Back, or a video being
        // maximised) calls onAdCollapsedVmax. The orientation handlers set the flag only for a
        // showing popup, right before calling dismiss().
        mExpandView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.i("vmax", "popup dismissed");
                if(isOrientationChange){
                    isOrientationChange = false;
                }else{
                    if (vmaxAdView != null) {
                        vmaxAdView.onAdCollapsedVmax();
                    }
                }
                // Pauses the video of the current orientation's media view on every dismiss,
                // orientation-driven ones included; setMediaLayout and its variants call
                // handleResumeVideo when they attach the view again. It runs only when both media
                // views and both containers exist.
                if (nativeAdPartner != null && nativeAdPartner.equals("Vmax") && vmaxNativeMediaView != null
                        && fbMediaLayout != null && fbMediaLayout_landscape != null && vmaxNativeMediaView_Landscape != null) {
                    if(vmaxAdView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                        vmaxNativeMediaView_Landscape.handlePauseVideo();
                    }else{
                        vmaxNativeMediaView.handlePauseVideo();
                    }
                }
            }
        });
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics come from the Activity's default display and are read only here, so later size
        // changes are never picked up.
        Activity mExpandViewActivity = (vmaxAdView.getContext() instanceof MutableContextWrapper ? (Activity) ((MutableContextWrapper) vmaxAdView.getContext()).getBaseContext() : (Activity) vmaxAdView.getContext());
        mExpandViewActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        device_width = dm.widthPixels;
        Log.i("vmax", "Icon device width: " + device_width);
        device_height = dm.heightPixels;
        Log.i("vmax", "Icon device height: " + device_height);
        // Swapping width and height assumes the metrics were read in portrait. Example: a 720 by
        // 1280 portrait screen gives l_device_width 1280 and l_device_height 720; read in
        // landscape, the same screen gives 720 and 1280 instead.
        l_device_width = device_height;
        l_device_height = device_width;
    }

    /**
     * Read by setNativeAd, attachNativeAd and setCustomNativeAd, so a change after those calls
     * does not affect views already built.
     */
    public void setImageElement(String elementName) {
        this.elementName = elementName;
    }

    /**
     * Chooses the icon shown inside the popup, independent of elementName: the first ad image with
     * a non-empty URL, trying the icon (48 by 48), then main, medium, banner and tile (each 320 by
     * 200). If none has a URL the array is left as it was. Example: elementName "imageTile" on an
     * ad with no icon but a main image gives the popup the main image.
     */
    private void setPopupViewImageIcon() {
        if (nativeAd.getIcon() != null && nativeAd.getIcon().getUrl() != null && !TextUtils.isEmpty(nativeAd.getIcon().getUrl())) {
            mIcon_val_popup[0] = nativeAd.getIcon().getUrl();
            mIcon_val_popup[1] = 48;
            mIcon_val_popup[2] = 48;
        } else if (nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl())) {
            mIcon_val_popup[0] = nativeAd.getImageMain().getUrl();
            mIcon_val_popup[1] = 320;
            mIcon_val_popup[2] = 200;
        } else if (nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl())) {
            mIcon_val_popup[0] = nativeAd.getImageMedium().getUrl();
            mIcon_val_popup[1] = 320;
            mIcon_val_popup[2] = 200;
        } else if (nativeAd.getImageBanner() != null && nativeAd.getImageBanner().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageBanner().getUrl())) {
            mIcon_val_popup[0] = nativeAd.getImageBanner().getUrl();
            mIcon_val_popup[1] = 320;
            mIcon_val_popup[2] = 200;
        } else if (nativeAd.getImageTile() != null && nativeAd.getImageTile().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageTile().getUrl())) {
            mIcon_val_popup[0] = nativeAd.getImageTile().getUrl();
            mIcon_val_popup[1] = 320;
            mIcon_val_popup[2] = 200;
        }
    }

    /**
     * Every success and failure report checks this listener for null, so with none set the outcome
     * is dropped silently.
     */
    public void setNativeViewListener(NativeViewListener nativeViewListener) {
        this.nativeViewListener = nativeViewListener;
    }

    /**
     * Stores the name in both fields and gives the popup a new background at once: the named style
     * when the name is non-empty, otherwise the library default. An empty string kept in
     * unityiconStyleName later makes setCustomNativeAd leave the background unchanged, since it
     * acts only on null or non-empty names.
     */
    public void setIconStyleName(String t_iconStyleName) {

        this.iconStyleName = t_iconStyleName;
        this.unityiconStyleName = t_iconStyleName;

        if (mExpandView != null) {
            if (iconStyleName != null && !iconStyleName.equals("")) {
                Log.i("vmax", "Set custom icon style");
                mExpandView.setBackgroundDrawable(new ColorDrawable(vmaxAdView.getContext().getResources().getIdentifier(iconStyleName,"style", vmaxAdView.getContext().getPackageName())));
            } else {
                mExpandView.setBackgroundDrawable(new ColorDrawable(vmaxAdView.getContext().getResources().getIdentifier("vmax_iconPopup","style", vmaxAdView.getContext().getPackageName())));
            }
        }
    }

    /**
     * Entry point for plain Android apps; it does nothing while either engine flag is set. It
     * builds a RelativeLayout sized for elementName and passes it to attachNativeAd. new Handler()
     * binds to the calling thread's Looper, so the call must come from a thread that has one,
     * normally the main thread. Any exception cancels rendering and reports onAttachFailed with
     * its message.
     */
    public void setNativeAd() {
        try {

            if (VmaxAdView.isUnityPresent == false && VmaxAdView.isCocos2dPresent == false) {
                // The "EXPRESS_AD" and carousel ad types are refused for this format. Rendering is
                // cancelled and the failure reported after a 1000 ms delay, not from inside this
                // call.
                if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equalsIgnoreCase("EXPRESS_AD")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (nativeAd != null) {
                                nativeAd.cancelRenderingNativeAd(vmaxAdView);
                            }
                            if (nativeViewListener != null) {
                                nativeViewListener.onAttachFailed("Cannot Render Admob Native Express Ads in Vmax Icon format");
                            }
                        }
                    }, 1000);
                } else if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equalsIgnoreCase("Inmobi Carousel")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (nativeAd != null) {
                                nativeAd.cancelRenderingNativeAd(vmaxAdView);
                            }
                            if (nativeViewListener != null) {
                                nativeViewListener.onAttachFailed("Cannot Render Inmobi carousel Ads in Vmax Icon format");
                            }
                        }
                    }, 1000);
                } else {

                    // Small-image size in dp by element: 1200 by 628 for "imageMain", 300 by 250
                    // for "imageMedium", and 80 by 80 for "imageIcon" and every other name,
                    // "imageBanner" and "imageTile" included. Utility.convertDpToPixel turns each
                    // into pixels.
                    int width = 80;
                    int height = 80;

                    if(elementName.equals("imageMain")){
                        width = 1200;
                        height = 628;
                    }else if(elementName.equals("imageMedium")){
                        width = 300;
                        height = 250;
                    }else if(elementName.equals("imageIcon")){
                        width = 80;
                        height = 80;
                    }

                    // Two separate LayoutParams of equal size: one for the container, and one kept
                    // in containerlayoutParams for the image added to it later.
                    LayoutParams layoutParams = new LayoutParams(Utility.convertDpToPixel(width), Utility.convertDpToPixel(height));
                    containerlayoutParams = new LayoutParams(Utility.convertDpToPixel(width),Utility.convertDpToPixel(height));
                    // This local shadows the field of the same name; attachNativeAd stores it into
                    // the field.
                    RelativeLayout containerView = new RelativeLayout(context);
                    containerView.setLayoutParams(layoutParams);
                    attachNativeAd(containerView);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            if (nativeAd != null) {
                nativeAd.cancelRenderingNativeAd(vmaxAdView);
            }
            if (nativeViewListener != null) {
                nativeViewListener.onAttachFailed(e.getMessage());
            }
        }
    }

    /**
     * Collects everything the popup needs from the native ad, inflates both layouts and calls
     * populateAdView. The small image is taken strictly from elementName. If that image has no
     * URL, rendering is cancelled, onAttachFailed names the element and nothing else runs. Any
     * exception along the way is reported the same way with its message.
     */
    private void attachNativeAd(ViewGroup t_containerView) {
        try {

            containerView = t_containerView;

            // Example: elementName "imageIcon" with an icon URL sets mIcon_val to that URL at 48
            // by 48, and "imageMain" with a main-image URL sets it to that URL at 320 by 200. Each
            // successful branch also fills the popup icon.
            if (elementName.equals("imageIcon") && nativeAd.getIcon() != null && nativeAd.getIcon().getUrl() != null && !TextUtils.isEmpty(nativeAd.getIcon().getUrl())) {
                mIcon_val[0] = nativeAd.getIcon().getUrl();
                mIcon_val[1] = 48;
                mIcon_val[2] = 48;
                setPopupViewImageIcon();
            } else if (elementName.equals("imageMain") && nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl())) {
                 mIcon_val[0] = nativeAd.getImageMain().getUrl();
                 mIcon_val[1] = 320;
                 mIcon_val[2] = 200;
                setPopupViewImageIcon();
             } else if (elementName.equals("imageMedium") &&nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl())) {
                 mIcon_val[0] = nativeAd.getImageMedium().getUrl();
                 mIcon_val[1] = 320;
                 mIcon_val[2] = 200;
                setPopupViewImageIcon();
             } else if (elementName.equals("imageBanner") && nativeAd.getImageBanner() != null && nativeAd.getImageBanner().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageBanner().getUrl())) {
                 mIcon_val[0] = nativeAd.getImageBanner().getUrl();
                 mIcon_val[1] = 320;
                 mIcon_val[2] = 200;
                setPopupViewImageIcon();
             } else if (elementName.equals("imageTile") && nativeAd.getImageTile() != null && nativeAd.getImageTile().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageTile().getUrl())) {
                 mIcon_val[0] = nativeAd.getImageTile().getUrl();
                 mIcon_val[1] = 320;
                 mIcon_val[2] = 200;
                setPopupViewImageIcon();
             } else {
                if (nativeAd != null) {
                    nativeAd.cancelRenderingNativeAd(vmaxAdView);
                }
                if (nativeViewListener != null) {
                    nativeViewListener.onAttachFailed("Cannot display "+elementName+" ,Insufficient native elements.");
                }
                return;
            }

            // The popup's large image prefers the main image. The medium image is tried later, and
            // only when no main image was found and no media view is present.
            if (nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl())) {
                mLargeImg_val[0] = nativeAd.getImageMain().getUrl();
                mLargeImg_val[1] = 320;
                mLargeImg_val[2] = 200;
            }

            // Media views are fetched whenever the MediaView class loaded, whatever the partner;
            // setMediaLayout still uses them only for the "facebook" partner.
            if (fbMediaClassFound) {
                try {
                    fbMediaViewAd = nativeAd.getMediaView();
                    fbMediaViewAd_landscape = nativeAd.getMediaView();
                } catch (Exception ee) {
                    fbMediaViewAd = null; fbMediaViewAd_landscape = null;
                }
            } else {
                fbMediaViewAd = null;
                fbMediaViewAd_landscape = null;
            }

            // For the "Vmax" partner the media view must be a VmaxNativeMediaView. Any other type
            // throws ClassCastException, which the outer catch turns into onAttachFailed.
            if (nativeAdPartner != null && nativeAdPartner.equals("Vmax") && nativeAd.getMediaView() != null) {

                vmaxNativeMediaView = (VmaxNativeMediaView) nativeAd.getMediaView();
                vmaxNativeMediaView_Landscape = (VmaxNativeMediaView) nativeAd.getMediaView();
                // Maximising the video closes the popup and keeps the video playing. Minimising
                // reopens the popup through the show method that matches the engine flags, and
                // that method reports onAdExpandVmax again.
                vmaxNativeMediaView.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {
                    @Override
                    public void onVideoMaximised() {
                        dismissExpandView();
                        vmaxNativeMediaView.handleResumeVideo();
                    }

                    @Override
                    public void onVideoMinimized() {

                        Log.i("vmax", "onVideoMinimized");
                        if (VmaxAdView.isUnityPresent) {
                            showUnityNativeIconAd();
                        } else if (VmaxAdView.isCocos2dPresent) {
                            showCocos2dNativeIconAd();
                        } else {
                            showNativeIconAd();
                        }

                    }

                    @Override
                    public void didVideoInteracted() {
                        Log.i("vmax", "didVideoInteracted");
                    }
                });

                // The landscape media view gets the same listener, but resumes itself instead of
                // the portrait view.
                vmaxNativeMediaView_Landscape.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {
                    @Override
                    public void onVideoMaximised() {
                        dismissExpandView();
                        vmaxNativeMediaView_Landscape.handleResumeVideo();
                    }

                    @Override
                    public void onVideoMinimized() {

                        Log.i("vmax", "onVideoMinimized");
                        if (VmaxAdView.isUnityPresent) {
                            showUnityNativeIconAd();
                        } else if (VmaxAdView.isCocos2dPresent) {
                            showCocos2dNativeIconAd();
                        } else {
                            showNativeIconAd();
                        }

                    }

                    @Override
                    public void didVideoInteracted() {
                        Log.i("vmax", "didVideoInteracted");
                    }
                });
            }

            // Example: an ad with a medium image but no main image and no media view gets
            // mLargeImg_val set to the medium URL at 320 by 200. With both media views present the
            // medium image is never used.
            if (fbMediaViewAd != null && fbMediaViewAd_landscape != null) {
                Log.i("vmax", "get fb media image");
            } else if (mLargeImg_val[0] == null && nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl())) {
                Log.i("vmax", "get other image");
                mLargeImg_val[0] = nativeAd.getImageMedium().getUrl();
                mLargeImg_val[1] = 320;
                mLargeImg_val[2] = 200;
            }

            title = nativeAd.getTitle();
            cta = nativeAd.getCtaText();
            
            // The badge is recorded at 15 by 15 for every partner, but populateAdView downloads
            // and shows it only for "facebook".
            if(nativeAd.getImageAdChoice() != null && nativeAd.getImageAdChoice().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageAdChoice().getUrl())){
                mAdchoiceValue[0] = nativeAd.getImageAdChoice().getUrl();
                mAdchoiceValue[1] = 15;
                mAdchoiceValue[2] = 15;
            }
            description = nativeAd.getDesc();
            
            // Both layouts are inflated with a null parent, so the root views get no layout
            // parameters from XML; the popup lays them out as its content.
            LayoutInflater layoutInflater = (LayoutInflater) vmaxAdView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The portrait layout depends on screen size. When both sides are at most 480 px
            // "vmax_icon" is used, for example at 320 by 480. Anything larger, such as 480 by 800,
            // uses "vmax_icon_480" and sets isPortrait480.
            if (device_width <= 480 && device_height <= 480) {
                isPortrait480 = false;
                Log.i("vmax", "Load 240x320 icon popup Ad");
                adlayout = (RelativeLayout) layoutInflater.inflate(vmaxAdView.getContext().getResources().getIdentifier("vmax_icon","layout", vmaxAdView.getContext().getPackageName()), null);
            } else {
                isPortrait480 = true;
                Log.i("vmax", "Load 320x480 icon popup Ad");
                adlayout = (RelativeLayout) layoutInflater.inflate(vmaxAdView.getContext().getResources().getIdentifier("vmax_icon_480", "layout", vmaxAdView.getContext().getPackageName()), null);
            }

            // The landscape layout comes from the swapped sizes: a width of at least 480 and a
            // height of at most 800 pick "vmax_icon_landscape". Example: a 720 by 1280 portrait
            // screen gives 1280 and 720, so the smaller layout; 1080 by 1920 gives a height of
            // 1080, over 800, so "vmax_icon_480_landscape".
            if (l_device_width >= 480 && l_device_height <= 800) {
                Log.i("vmax", "Load 320x240 icon popup Ad");
                isLandscape480 = false;
                landscapeAdLayout = (RelativeLayout) layoutInflater.inflate(vmaxAdView.getContext().getResources().getIdentifier("vmax_icon_landscape","layout", vmaxAdView.getContext().getPackageName()), null);
             } else {
                Log.i("vmax", "Load 480x320 icon popup Ad");
                isLandscape480 = true;
                landscapeAdLayout = (RelativeLayout) layoutInflater.inflate(vmaxAdView.getContext().getResources().getIdentifier("vmax_icon_480_landscape", "layout", vmaxAdView.getContext().getPackageName()), null);
            }

            populateAdView(adlayout, landscapeAdLayout);

        }catch (Exception e) {
            if (nativeAd != null) {
                nativeAd.cancelRenderingNativeAd(vmaxAdView);
            }
            if (nativeViewListener != null) {
                nativeViewListener.onAttachFailed(e.getMessage());
            }
        }
    }


    /**
     * Rebuilds the showing popup for the orientation now in the Configuration; nothing happens
     * when the popup is not showing. isOrientationChange is set before the dismiss, so the dismiss
     * listener pauses the video but reports no collapse. The media slot is refilled and the
     * content swapped to the matching layout; the popup is shown again after the 100 ms delay in
     * showPopupAtLocation, and the Back-key listener is attached to the new content. If the
     * Configuration reports neither portrait nor landscape, the popup stays dismissed.
     */
    public void onConfigurationChanged() {

        Log.i("vmax", "onConfigurationChanged icon");
        Log.i("vmax", "onConfigurationChanged icon res config orien: " + vmaxAdView.getContext().getResources().getConfiguration().orientation);
        if (vmaxAdView != null && nativeAd != null && mExpandView != null && mExpandView.isShowing()) {
            isOrientationChange = true;
            mExpandView.dismiss();
            if (vmaxAdView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.i("vmax", "onConfigurationChanged landscape");

                setMediaLayout();

                // When the ad has an ad-choice action URL, the layout about to be shown displays
                // its vmax_adchoice_action icon and hides its vmax_adChoiceLayout block.
                String adChoiceActionUrl = nativeAd.getAdchoiceActionUrl();
                if (adChoiceActionUrl != null && !TextUtils.isEmpty(adChoiceActionUrl)) {
                    ImageView mAdChoiceIcon = (ImageView) landscapeAdLayout.findViewById(context.getResources().getIdentifier("vmax_adchoice_action", "id", context.getPackageName()));
                    mAdChoiceIcon.setVisibility(View.VISIBLE);
                    LinearLayout linearLayout = (LinearLayout) landscapeAdLayout.findViewById(context.getResources().getIdentifier("vmax_adChoiceLayout", "id", context.getPackageName()));
                    if (linearLayout != null) {
                        linearLayout.setVisibility(View.GONE);
                    }
                }

                mExpandView.setContentView(landscapeAdLayout);
                showPopupAtLocation();
                setBackKeyListnrToPopup();
            }else if (vmaxAdView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                Log.i("vmax", "onConfigurationChanged portrait");

                setMediaLayout();

                String adChoiceActionUrl = nativeAd.getAdchoiceActionUrl();
                if (adChoiceActionUrl != null && !TextUtils.isEmpty(adChoiceActionUrl)) {
                    ImageView mAdChoiceIcon = (ImageView) adlayout.findViewById(context.getResources().getIdentifier("vmax_adchoice_action", "id", context.getPackageName()));
                    mAdChoiceIcon.setVisibility(View.VISIBLE);
                    LinearLayout linearLayout = (LinearLayout) adlayout.findViewById(context.getResources().getIdentifier("vmax_adChoiceLayout", "id", context.getPackageName()));
                    if (linearLayout != null) {
                        linearLayout.setVisibility(View.GONE);
                    }
                }

                mExpandView.setContentView(adlayout);
                showPopupAtLocation();
                setBackKeyListnrToPopup();
            }
        }
    }

    /**
     * Same rebuild as onConfigurationChanged, but always to the landscape layout whatever the
     * Configuration says. It uses setMediaLayoutLandscape, which fills only the landscape media
     * slot, and skips the ad-choice adjustment.
     */
    public void onOrientationChangedToLandscape() {

        Log.i("vmax", "onOrientationChangedToLandscape icon");

        if (vmaxAdView != null && nativeAd != null && mExpandView != null && mExpandView.isShowing()) {
            isOrientationChange = true;
            mExpandView.dismiss();
            Log.i("vmax", "onOrientationChangedToLandscape Popup");
            setMediaLayoutLandscape();

            mExpandView.setContentView(landscapeAdLayout);
            showPopupAtLocation();
            setBackKeyListnrToPopup();
        }
    }

    /**
     * Portrait counterpart of onOrientationChangedToLandscape, using adlayout and
     * setMediaLayoutPortrait.
     */
    public void onOrientationChangedToPortrait() {

        Log.i("vmax", "onOrientationChangedToPortrait icon");

        if (vmaxAdView != null && nativeAd != null && mExpandView != null && mExpandView.isShowing()) {
            isOrientationChange = true;
            mExpandView.dismiss();
            Log.i("vmax", "onOrientationChangedToPortrait Popup");
            setMediaLayoutPortrait();

            mExpandView.setContentView(adlayout);
            showPopupAtLocation();
            setBackKeyListnrToPopup();
        }
    }

    /**
     * Shared exit for the close buttons, the Back key and a maximised video. The dismiss listener
     * then reports onAdCollapsedVmax unless isOrientationChange is set.
     */
    public void dismissExpandView() {
        Log.i("vmax", "native icon ad dismissExpandView");

        if (mExpandView != null) {
            mExpandView.dismiss();
        }
    }

    /**
     * Must run after the popup's content view is set, because the key listener sits on that view
     * and is lost when the content is swapped; every show path calls it again. Making the view
     * focusable in touch mode lets it receive key events even after touch input.
     */
    private void setBackKeyListnrToPopup() {
        Log.i("vmax", "native icon ad setBackKeyListnrToPopup");

        if (mExpandView != null) {
            mExpandView.setFocusable(true);
            mExpandView.getContentView().setFocusableInTouchMode(true);
            mExpandView.getContentView().setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    // Only the Back key's down event is consumed, and it closes the popup. Every
                    // other key returns false and passes on.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dismissExpandView();
                        handled = true;
                    } else {
                        Log.i("vmax", "dismiss");
                    }
                    return handled;
                }
            });
        }
    }

    /**
     * Expands the popup for plain Android apps; a tap on the small image and a minimised video
     * both come here. onAdExpandVmax is reported before the popup is shown. registerClick runs
     * only on the first expansion, so the click views are registered for the orientation in effect
     * at that moment.
     */
    private void showNativeIconAd() {

        if (nativeAd != null && VmaxAdView.isUnityPresent == false && VmaxAdView.isCocos2dPresent == false) {
            if (vmaxAdView != null) {
                vmaxAdView.onAdExpandVmax();
            }
            Log.d("vmax", "calling showPopup");
            showPopUp();
            Log.d("vmax", "isClickRegistered+++" + isClickRegistered);
            if (isClickRegistered == false) {
                isClickRegistered = true;
                registerClick();
            }
        }
    }

    /**
     * Engine counterpart of showNativeIconAd, public so the engine side can call it. It acts only
     * while VmaxAdView.isUnityPresent is set.
     */
    public void showUnityNativeIconAd() {
        if (nativeAd != null && VmaxAdView.isUnityPresent) {
            if (vmaxAdView != null) {
                vmaxAdView.onAdExpandVmax();
            }
            showPopUp();
            if (isClickRegistered == false) {
                isClickRegistered = true;
                registerClick();
            }
        }
    }

    /**
     * Same as showUnityNativeIconAd, but gated on VmaxAdView.isCocos2dPresent.
     */
    public void showCocos2dNativeIconAd() {
        if (nativeAd != null && VmaxAdView.isCocos2dPresent) {
            if (vmaxAdView != null) {
                vmaxAdView.onAdExpandVmax();
            }
            showPopUp();
            if (isClickRegistered == false) {
                isClickRegistered = true;
                registerClick();
            }
        }
    }

    /**
     * Builds the popup through setCustomNativeAd only when isUnityPresent is set; otherwise it
     * does nothing.
     */
    public void setUnityNativeAd() {
        if (VmaxAdView.isUnityPresent) {
            setCustomNativeAd();
        }

    }

    /**
     * Engine-side build path. It applies the same element, media and layout steps as
     * attachNativeAd but builds no small-image container and does not set containerView. Because
     * an engine flag is set on this path, populateAdView reports onAttachSuccess(null) once the
     * downloads finish.
     */
    private void setCustomNativeAd() {

        // The refused ad types are reported a second later, as in setNativeAd; this Handler also
        // needs a Looper on the calling thread.
        if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equalsIgnoreCase("EXPRESS_AD")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nativeAd != null) {
                        nativeAd.cancelRenderingNativeAd(vmaxAdView);
                    }
                    if (nativeViewListener != null) {
                        nativeViewListener.onAttachFailed("Cannot Render Admob Native Express Ads in Vmax Icon format");
                    }
                }
            }, 1000);
        } else if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equalsIgnoreCase("Inmobi Carousel")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nativeAd != null) {
                        nativeAd.cancelRenderingNativeAd(vmaxAdView);
                    }
                    if (nativeViewListener != null) {
                        nativeViewListener.onAttachFailed("Cannot Render Inmobi carousel Ads in Vmax Icon format");
                    }
                }
            }, 1000);
        } else {

            if (mExpandView != null) {

                // A null name gives a default ColorDrawable, a non-empty name looks up that style,
                // and an empty name leaves the current background.
                if(unityiconStyleName == null){
                    mExpandView.setBackgroundDrawable(new ColorDrawable());
                } else if (unityiconStyleName != null && !unityiconStyleName.equals("")) {
                    Log.i("vmax", "Set custom Unity icon style");
                    mExpandView.setBackgroundDrawable(new ColorDrawable(vmaxAdView.getContext().getResources().getIdentifier(unityiconStyleName, "style", vmaxAdView.getContext().getPackageName())));
                }

            }

            // Element selection, media lookup, large-image fallback and layout choice below follow
            // the same rules and numbers as attachNativeAd. A missing chosen element cancels
            // rendering and reports the element name.
            try {

                if (elementName.equals("imageIcon") && nativeAd.getIcon() != null && nativeAd.getIcon().getUrl() != null && !TextUtils.isEmpty(nativeAd.getIcon().getUrl())) {
                     mIcon_val[0] = nativeAd.getIcon().getUrl();
                     mIcon_val[1] = 48;
                     mIcon_val[2] = 48;
                    setPopupViewImageIcon();
                } else if (elementName.equals("imageMain") && nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl())) {
                     mIcon_val[0] = nativeAd.getImageMain().getUrl();
                     mIcon_val[1] = 320;
                     mIcon_val[2] = 200;
                    setPopupViewImageIcon();
                } else if (elementName.equals("imageMedium") &&nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl())) {
                     mIcon_val[0] = nativeAd.getImageMedium().getUrl();
                     mIcon_val[1] = 320;
                     mIcon_val[2] = 200;
                    setPopupViewImageIcon();
                } else if (elementName.equals("imageBanner") && nativeAd.getImageBanner() != null && nativeAd.getImageBanner().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageBanner().getUrl())) {
                     mIcon_val[0] = nativeAd.getImageBanner().getUrl();
                     mIcon_val[1] = 320;
                     mIcon_val[2] = 200;
                    setPopupViewImageIcon();
                } else if (elementName.equals("imageTile") && nativeAd.getImageTile() != null && nativeAd.getImageTile().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageTile().getUrl())) {
                     mIcon_val[0] = nativeAd.getImageTile().getUrl();
                     mIcon_val[1] = 320;
                     mIcon_val[2] = 200;
                    setPopupViewImageIcon();
                } else {
                    if (nativeAd != null) {
                        nativeAd.cancelRenderingNativeAd(vmaxAdView);
                    }
                    if (nativeViewListener != null) {
                        nativeViewListener.onAttachFailed("Cannot display "+elementName+" ,Insufficient native elements.");
                    }
                    return;
                }

                if (nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl())) {
                    mLargeImg_val[0] = nativeAd.getImageMain().getUrl();
                    mLargeImg_val[1] = 320;
                    mLargeImg_val[2] = 200;
                }

                if (fbMediaClassFound) {
                    try {
                        fbMediaViewAd = nativeAd.getMediaView();
                        fbMediaViewAd_landscape = nativeAd.getMediaView();
                    } catch (Exception ee) {
                        fbMediaViewAd = null; fbMediaViewAd_landscape = null;
                    }
                } else {
                    fbMediaViewAd = null;
                     fbMediaViewAd_landscape = null;
                }

                if (nativeAdPartner != null && nativeAdPartner.equals("Vmax") && nativeAd.getMediaView() != null) {

                    vmaxNativeMediaView = (VmaxNativeMediaView) nativeAd.getMediaView();
                    vmaxNativeMediaView_Landscape = (VmaxNativeMediaView) nativeAd.getMediaView();
                    vmaxNativeMediaView.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {
                        @Override
                        public void onVideoMaximised() {
                            dismissExpandView();
                            vmaxNativeMediaView.handleResumeVideo();
                        }

                        @Override
                        public void onVideoMinimized() {

                            Log.i("vmax", "onVideoMinimized");
                            if (VmaxAdView.isUnityPresent) {
                                showUnityNativeIconAd();
                            } else if (VmaxAdView.isCocos2dPresent) {
                                showCocos2dNativeIconAd();
                            } else {
                                showNativeIconAd();
                            }

                        }

                        @Override
                        public void didVideoInteracted() {
                            Log.i("vmax", "didVideoInteracted");
                        }
                    });

                    vmaxNativeMediaView_Landscape.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {
                        @Override
                        public void onVideoMaximised() {
                            dismissExpandView();
                            vmaxNativeMediaView_Landscape.handleResumeVideo();
                        }

                        @Override
                        public void onVideoMinimized() {

                            Log.i("vmax", "onVideoMinimized");
                            if (VmaxAdView.isUnityPresent) {
                                showUnityNativeIconAd();
                            } else if (VmaxAdView.isCocos2dPresent) {
                                showCocos2dNativeIconAd();
                            } else {
                                showNativeIconAd();
                            }

                        }

                        @Override
                        public void didVideoInteracted() {
                            Log.i("vmax", "didVideoInteracted");
                        }
                    });
                }
                
                if (fbMediaViewAd != null && fbMediaViewAd_landscape != null) {
                    Log.i("vmax", "get fb media image");
                } else if (mLargeImg_val[0] == null && nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl())) {
                    Log.i("vmax", "get other image");
                    mLargeImg_val[0] = nativeAd.getImageMedium().getUrl();
                    mLargeImg_val[1] = 320;
                    mLargeImg_val[2] = 200;
                }

                title = nativeAd.getTitle();
                cta = nativeAd.getCtaText();
                
                if(nativeAd.getImageAdChoice() != null && nativeAd.getImageAdChoice().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageAdChoice().getUrl())){
                    mAdchoiceValue[0] = nativeAd.getImageAdChoice().getUrl();
                    mAdchoiceValue[1] = 15;
                    mAdchoiceValue[2] = 15;
                }
                description = nativeAd.getDesc();

                LayoutInflater layoutInflater = (LayoutInflater) vmaxAdView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (device_width <= 480 && device_height <= 480) {
                    isPortrait480 = false;
                    Log.i("vmax", "Load 240x320 icon popup Ad");
                    adlayout = (RelativeLayout) layoutInflater.inflate(vmaxAdView.getContext().getResources().getIdentifier("vmax_icon", "layout", vmaxAdView.getContext().getPackageName()), null);
                } else {
                    isPortrait480 = true;
                    Log.i("vmax", "Load 320x480 icon popup Ad");
                    adlayout = (RelativeLayout) layoutInflater.inflate(vmaxAdView.getContext().getResources().getIdentifier("vmax_icon_480", "layout", vmaxAdView.getContext().getPackageName()), null);
                }

                if (l_device_width >= 480 && l_device_height <= 800) {
                    Log.i("vmax", "Load 320x240 icon popup Ad");
                    isLandscape480 = false;
                    landscapeAdLayout = (RelativeLayout) layoutInflater.inflate(vmaxAdView.getContext().getResources().getIdentifier("vmax_icon_landscape", "layout", vmaxAdView.getContext().getPackageName()), null);
                } else {
                    Log.i("vmax", "Load 480x320 icon popup Ad");
                    isLandscape480 = true;
                    landscapeAdLayout = (RelativeLayout) layoutInflater.inflate(vmaxAdView.getContext().getResources().getIdentifier("vmax_icon_480_landscape", "layout", vmaxAdView.getContext().getPackageName()), null);
                }

                populateAdView(adlayout, landscapeAdLayout);

            }catch (Exception e) {
                if (nativeAd != null) {
                    nativeAd.cancelRenderingNativeAd(vmaxAdView);
                }
                if (nativeViewListener != null) {
                    nativeViewListener.onAttachFailed(e.getMessage());
                }
            }
        }
    }

    /**
     * Builds the popup through setCustomNativeAd only when isCocos2dPresent is set.
     */
    public void setCocos2dNativeAd() {
        if (VmaxAdView.isCocos2dPresent) {
            setCustomNativeAd();
        }

    }

    /**
     * Shows the popup with the layout for the current orientation. The media slot is rebuilt only
     * when the popup is not already showing, so a second tap while it is open does not detach and
     * reattach the media view. With neither portrait nor landscape reported, the content view is
     * left as it was. Exceptions are printed and the popup is simply not shown.
     */
    private void showPopUp() {
        try {
            Log.i("vmax", "Inside showPopUp");

            if (mExpandView != null) {
                if (vmaxAdView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (!mExpandView.isShowing()) {
                        setMediaLayout();
                    }
                    mExpandView.setContentView(landscapeAdLayout);
                } else if (vmaxAdView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (!mExpandView.isShowing()) {
                        setMediaLayout();
                    }
                    mExpandView.setContentView(adlayout);
                }

                showPopupAtLocation();
                setBackKeyListnrToPopup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the popup centred over the ad view's window after a 100 ms delay. It does so only if
     * the hosting Activity is not finishing and, on API 17 and later, not destroyed. A context
     * that is not an Activity fails the cast and lands in the outer catch, so nothing is shown. An
     * error from showAtLocation is logged inside the delayed task and never reaches the caller.
     */
    private void showPopupAtLocation() {
        try {
            final Context mExpandViewActivity = (vmaxAdView.getContext() instanceof MutableContextWrapper ? ((MutableContextWrapper) vmaxAdView.getContext()).getBaseContext() : vmaxAdView.getContext());
            WeakReference<Activity> adParentActivityWeakRef = new WeakReference<Activity>((Activity) mExpandViewActivity);
            boolean isTargetActivityFinished = false;
            // isDestroyed exists only from API 17, so older devices are checked with isFinishing
            // alone.
            if (Build.VERSION.SDK_INT >= 17) {
                isTargetActivityFinished = adParentActivityWeakRef.get().isDestroyed();
            }

            Log.i("vmax", "WeakReference Activity isTargetActivityFinished: "+isTargetActivityFinished);
            if (adParentActivityWeakRef.get() != null && !adParentActivityWeakRef.get().isFinishing() && !isTargetActivityFinished) {
                Log.i("vmax", "WeakReference Activity.");
                // The show is posted rather than done at once. The Back-key listener that callers
                // set right after this call is therefore already on the content view when the
                // popup appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mExpandView.showAtLocation(vmaxAdView, Gravity.CENTER, 0, 0);
                        } catch (Exception e) {
                            Log.i("vmax", "WeakReference icon Popup showAtLocation ."+e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }, 100);
            } else {
                Log.i("vmax", "Cannot show icon PopUp on finish of Activity.");
            }
        } catch (Exception e) {
            Log.i("vmax", "WeakReference icon: "+e.getMessage());
        }
    }

    /**
     * Binds both layouts. It finds views by id name in the app package, wires the close and
     * ad-choice buttons, writes the texts, queues every needed image with addImgDownloadUrl and
     * runs one ImageLoader over them. When the loader succeeds, the ad view is marked as an icon
     * ad, showAd runs and onAttachSuccess is reported; a loader error or an empty download set
     * reports onAttachFailed. Both callers fill mIcon_val before calling, so the main block runs
     * whenever they reach it. Any exception cancels rendering and reports its message.
     */
    private void populateAdView(RelativeLayout t_nativeView, RelativeLayout t_landscapeNativeView) {

        try {
            nativeView = t_nativeView;
            landscapeNativeView = t_landscapeNativeView;
            if (nativeAdPartner != null && nativeAdPartner.equals("admob")) {
                nativeView.setTag("Icon");
                landscapeNativeView.setTag("Icon");
            }

            // Every id is resolved by name with getIdentifier. If a layout lacks one of these
            // views, the first use of that view throws into the catch at the end, which cancels
            // rendering.
            TextView vmax_title = (TextView) nativeView.findViewById(vmaxAdView.getContext().getResources().getIdentifier("vmax_title", "id", vmaxAdView.getContext().getPackageName()));
            vmax_icon = (ImageView) nativeView.findViewById(vmaxAdView.getContext().getResources().getIdentifier("vmax_icon", "id", vmaxAdView.getContext().getPackageName()));
            vmax_cta = (Button) nativeView.findViewById(vmaxAdView.getContext().getResources().getIdentifier("vmax_cta", "id", vmaxAdView.getContext().getPackageName()));
            vmax_image = (ImageView) nativeView.findViewById(vmaxAdView.getContext().getResources().getIdentifier("vmax_image", "id", vmaxAdView.getContext().getPackageName()));
            vmax_adchoice = (ImageView) nativeView.findViewById(context.getResources().getIdentifier("vmax_adchoice", "id", context.getPackageName()));
            // Tapping the ad-choice badge opens nativeAd.getAdChoiceUrl() with an ACTION_VIEW
            // intent started from the stored context.
            vmax_adchoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String adChoiceActionUrl = nativeAd.getAdChoiceUrl();
                    Uri uri = Uri.parse(adChoiceActionUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });
            // Both close buttons only dismiss the popup; the dismiss listener then reports the
            // collapse.
            vmax_close = (ImageView) nativeView.findViewById(vmaxAdView.getContext().getResources().getIdentifier("vmax_close_iconAd", "id", vmaxAdView.getContext().getPackageName()));
            vmax_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissExpandView();
                }
            });
            fbMediaLayout = (RelativeLayout) nativeView.findViewById(vmaxAdView.getContext().getResources().getIdentifier("fb_media_view", "id", vmaxAdView.getContext().getPackageName()));
            vmax_desc = (TextView) nativeView.findViewById(vmaxAdView.getContext().getResources().getIdentifier("vmax_desc", "id", vmaxAdView.getContext().getPackageName()));

            titleTextView_Landscape = (TextView) landscapeNativeView.findViewById(vmaxAdView.getContext().getResources().getIdentifier("vmax_title", "id", vmaxAdView.getContext().getPackageName()));
            vmax_icon_landscape = (ImageView) landscapeNativeView.findViewById(vmaxAdView.getContext().getResources().getIdentifier("vmax_icon", "id", vmaxAdView.getContext().getPackageName()));
            vmax_cta_landscape = (Button) landscapeNativeView.findViewById(vmaxAdView.getContext().getResources().getIdentifier("vmax_cta", "id", vmaxAdView.getContext().getPackageName()));
            vmax_image_lanscape = (ImageView) landscapeNativeView.findViewById(vmaxAdView.getContext().getResources().getIdentifier("vmax_image", "id", vmaxAdView.getContext().getPackageName()));
            ImageView vmax_close_landscape = (ImageView) landscapeNativeView.findViewById(vmaxAdView.getContext().getResources().getIdentifier("vmax_close_iconAd", "id", vmaxAdView.getContext().getPackageName()));
            vmax_close_landscape.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissExpandView();
                }
            });
            vmax_adchoice_landscape = (ImageView) landscapeNativeView.findViewById(context.getResources().getIdentifier("vmax_adchoice", "id", context.getPackageName()));
            vmax_adchoice_landscape.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String adChoiceActionUrl = nativeAd.getAdChoiceUrl();
                    Uri uri = Uri.parse(adChoiceActionUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });
            fbMediaLayout_landscape = (RelativeLayout) landscapeNativeView.findViewById(vmaxAdView.getContext().getResources().getIdentifier("fb_media_view", "id", vmaxAdView.getContext().getPackageName()));
            vmax_desc_landscape = (TextView) landscapeNativeView.findViewById(vmaxAdView.getContext().getResources().getIdentifier("vmax_desc", "id", vmaxAdView.getContext().getPackageName()));

            vmax_title.setText(title);
            vmax_cta.setText(cta);
            vmax_desc.setText(description);
            titleTextView_Landscape.setText(title);
            vmax_cta_landscape.setText(cta);
            vmax_desc_landscape.setText(description);

            if (mIcon_val[0] != null) {
                
                // The tappable small image exists only when no engine flag is set. It is
                // downloaded at the sizes stored in mIcon_val but displayed at
                // containerlayoutParams, and tapping it expands the popup.
                if (VmaxAdView.isUnityPresent == false && VmaxAdView.isCocos2dPresent == false) {
                    vmax_iconAd = new ImageView(context);
                    addImgDownloadUrl((String) mIcon_val[0], vmax_iconAd,(Integer) mIcon_val[1],(Integer) mIcon_val[2]);
                            vmax_iconAd.setLayoutParams(containerlayoutParams);
                            vmax_iconAd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.d("vmax", "On click on icon");
                                    showNativeIconAd();
                                }
                            });
                }

                // The popup's own icon goes into each layout that has a vmax_icon view.
                if (vmax_icon != null && mIcon_val_popup[0] != null) {
                    addImgDownloadUrl((String) mIcon_val_popup[0], vmax_icon,(Integer) mIcon_val_popup[1],(Integer) mIcon_val_popup[2]);
                }

                if (vmax_icon_landscape != null && mIcon_val_popup[0] != null) {
                    addImgDownloadUrl((String) mIcon_val_popup[0], vmax_icon_landscape,(Integer) mIcon_val_popup[1],(Integer) mIcon_val_popup[2]);
                }

                // Only the "facebook" partner gets the ad-choice badge. Other partners except
                // "admob" instead get a 30 dp close button whose right margin depends on the
                // layout size, and a null partner gets neither.
                if (nativeAdPartner != null && nativeAdPartner.equals("facebook")) {
                    if(vmax_adchoice != null && mAdchoiceValue[0] != null){
                        addImgDownloadUrl((String)mAdchoiceValue[0], vmax_adchoice,(Integer) mAdchoiceValue[1],(Integer) mAdchoiceValue[2]);
                        vmax_adchoice.setVisibility(View.VISIBLE);
                    }
                } else if (nativeAdPartner != null && !nativeAdPartner.equals("admob")){

                    // The close button's layout parameters are replaced with LinearLayout ones
                    // queued through post, not set directly: a 194 dp right margin in the small
                    // layout and 275 dp in the 480 layout.
                    if (!isPortrait480) {
                        vmax_close.post(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(Utility.convertDpToPixel(30.0F), Utility.convertDpToPixel(30.0F));
                                lparam.rightMargin = Utility.convertDpToPixel(194.0F);
                                vmax_close.setLayoutParams(lparam);
                            }
                        });

                    } else {
                        vmax_close.post(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(Utility.convertDpToPixel(30.0F), Utility.convertDpToPixel(30.0F));
                                lparam.rightMargin = Utility.convertDpToPixel(275.0F);
                                vmax_close.setLayoutParams(lparam);
                            }
                        });
                    }
                }

                if (nativeAdPartner != null && nativeAdPartner.equals("facebook")) {
                    if(vmax_adchoice_landscape != null && mAdchoiceValue[0] != null){
                        addImgDownloadUrl((String)mAdchoiceValue[0], vmax_adchoice_landscape,(Integer) mAdchoiceValue[1],(Integer) mAdchoiceValue[2]);
                        vmax_adchoice_landscape.setVisibility(View.VISIBLE);
                    }
                } else if(nativeAdPartner != null && !nativeAdPartner.equals("admob")){

                    // The landscape layout follows the same partner rule. Its title is set to 275
                    // dp wide in the small landscape layout and 435 dp in the 480 one, 30 dp high
                    // in both.
                    if (!isLandscape480) {
                        titleTextView_Landscape.post(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(Utility.convertDpToPixel(275.0F), Utility.convertDpToPixel(30.0F));
                                titleTextView_Landscape.setLayoutParams(lparam);
                            }
                        });
                    } else {
                        titleTextView_Landscape.post(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(Utility.convertDpToPixel(435.0F), Utility.convertDpToPixel(30.0F));
                                titleTextView_Landscape.setLayoutParams(lparam);
                            }
                        });
                    }
                }

                // The large image is queued for both layouts whatever the partner; setMediaLayout
                // later decides whether it is visible.
                if (vmax_image != null && mLargeImg_val[0] != null) {
                    addImgDownloadUrl((String) mLargeImg_val[0], vmax_image,(Integer) mLargeImg_val[1],(Integer) mLargeImg_val[2]);
                }
                if (vmax_image_lanscape != null && mLargeImg_val[0] != null) {
                    addImgDownloadUrl((String) mLargeImg_val[0], vmax_image_lanscape,(Integer) mLargeImg_val[1],(Integer) mLargeImg_val[2]);
                }

                // Plain-app path: the tappable image is put into the container first.
                // onAttachSuccess receives that container only after the ImageLoader reports
                // onTaskDone, and isVMAXICON is set on the ad view before showAd is called.
                if (containerView != null && VmaxAdView.isUnityPresent == false && VmaxAdView.isCocos2dPresent == false) {
                    containerView.addView(vmax_iconAd, containerlayoutParams);

                    if (arrayListNativeImageDownloads != null && arrayListNativeImageDownloads.size() != 0) {
                        ImageLoader imageLoader = new ImageLoader(arrayListNativeImageDownloads);
                        imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
                            @Override
                            public void onTaskDone() {
                                if (nativeViewListener != null) {
                                    if(vmaxAdView != null){
                                        vmaxAdView.isVMAXICON = true;
                                        vmaxAdView.showAd();
                                    }
                                    nativeViewListener.onAttachSuccess(containerView);
                                }
                            }

                            @Override
                            public void onTaskError() {
                                if (nativeViewListener != null) {
                                    nativeViewListener.onAttachFailed("Native ad rendition error");
                                }
                            }
                        });
                        imageLoader.execute();
                    } else {
                        if (nativeViewListener != null) {
                            nativeViewListener.onAttachFailed("Insufficient elements for Native Ad");
                        }
                    }
                } else {

                    // Engine path, or no container: the same download step, but success is
                    // reported with onAttachSuccess(null).
                    if (arrayListNativeImageDownloads != null && arrayListNativeImageDownloads.size() != 0) {
                        ImageLoader imageLoader = new ImageLoader(arrayListNativeImageDownloads);
                        imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
                            @Override
                            public void onTaskDone() {
                                if (nativeViewListener != null) {
                                    if(vmaxAdView != null){
                                        vmaxAdView.isVMAXICON = true;
                                        vmaxAdView.showAd();
                                    }
                                    nativeViewListener.onAttachSuccess(null);
                                }
                            }

                            @Override
                            public void onTaskError() {
                                if (nativeViewListener != null) {
                                    nativeViewListener.onAttachFailed("Native ad rendition error");
                                }
                            }
                        });
                        imageLoader.execute();
                    } else {
                        if (nativeViewListener != null) {
                            nativeViewListener.onAttachFailed("Insufficient elements for Native Ad");
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
            if (nativeAd != null) {
                nativeAd.cancelRenderingNativeAd(vmaxAdView);
            }
            if (nativeViewListener != null) {
                nativeViewListener.onAttachFailed(e.getMessage());
            }
        }
    }

    /**
     * Fills the media slot of the orientation in the current Configuration. "CONTENT_AD" ads show
     * the description and hide media and large image in both layouts. Other ads hide the
     * description. Then, by partner, the "facebook" media view is attached with autoplay, or the
     * "Vmax" video view is resumed and focused; failing both, the already-queued large image is
     * made visible. showPopUp calls it before the first show, and onConfigurationChanged calls it
     * on rotation.
     */
    private void setMediaLayout() {
        Log.i("vmax", "setMediaLayout");

        try {
            if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equals("CONTENT_AD")) {
                vmax_desc.setVisibility(View.VISIBLE);
                vmax_desc_landscape.setVisibility(View.VISIBLE);
                fbMediaLayout.setVisibility(View.GONE);
                fbMediaLayout_landscape.setVisibility(View.GONE);
                vmax_image.setVisibility(View.GONE);
                vmax_image_lanscape.setVisibility(View.GONE);
            } else {
                vmax_desc.setVisibility(View.GONE);
                vmax_desc_landscape.setVisibility(View.GONE);

                if (nativeAdPartner != null && nativeAdPartner.equals("facebook") && fbMediaViewAd != null && fbMediaLayout != null && fbMediaLayout_landscape != null && fbMediaViewAd_landscape != null) {
                    try {
                        if (vmaxAdView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                            // A view can have only one parent, so the media view is detached from
                            // wherever it sits, possibly the other orientation's container, before
                            // it is added here; otherwise addView would throw.
                            View mediaview = (View) fbMediaViewAd;
                            if (mediaview.getParent() != null) {
                                ((ViewGroup) mediaview.getParent()).removeView(mediaview);
                            }

                            fbMediaLayout.removeAllViews();
                            // The media view is added as a RelativeLayout. Any other type throws
                            // into the inner catch after removeAllViews has run, leaving the slot
                            // empty.
                            fbMediaLayout.addView((RelativeLayout) fbMediaViewAd);
                            // getDeclaredMethod finds setAutoplay only if the MediaView class
                            // itself declares it, not through a superclass. A failure lands in the
                            // inner catch after the media view was already added.
                            Method m1 = fbMediaView.getDeclaredMethod("setAutoplay", boolean.class);
                            m1.invoke(fbMediaViewObject, true);
                            fbMediaLayout.setVisibility(View.VISIBLE);

                        } else if (vmaxAdView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                            View mediaviewlandscape = (View) fbMediaViewAd_landscape;
                            if (mediaviewlandscape.getParent() != null) {
                                ((ViewGroup) mediaviewlandscape.getParent()).removeView(mediaviewlandscape);
                            }

                            fbMediaLayout_landscape.removeAllViews();
                            fbMediaLayout_landscape.addView((RelativeLayout) fbMediaViewAd_landscape);
                            Method m1 = fbMediaView.getDeclaredMethod("setAutoplay", boolean.class);
                            m1.invoke(fbMediaViewObject, true);
                            fbMediaLayout_landscape.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (nativeAdPartner != null && nativeAdPartner.equals("Vmax") && vmaxNativeMediaView != null
                        && fbMediaLayout != null && fbMediaLayout_landscape != null && vmaxNativeMediaView_Landscape != null) {
                    try {
                        if (vmaxAdView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                            Log.i("vmax", "add vmax media view to portrait layout");
                            View mediaview = vmaxNativeMediaView;
                            if (mediaview.getParent() != null) {
                                ((ViewGroup) mediaview.getParent()).removeView(mediaview);
                            }
                            // The video is resumed before the view is re-added, undoing the pause
                            // done by the dismiss listener.
                            vmaxNativeMediaView.handleResumeVideo();
                            fbMediaLayout.removeAllViews();
                            fbMediaLayout.addView(vmaxNativeMediaView);
                            vmaxNativeMediaView.requestFocus();
                            fbMediaLayout.setVisibility(View.VISIBLE);

                        } else if (vmaxAdView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                            Log.i("vmax", "add vmax media view to landscape layout");
                            View mediaviewlandscape = vmaxNativeMediaView_Landscape;
                            if (mediaviewlandscape.getParent() != null) {
                                ((ViewGroup) mediaviewlandscape.getParent()).removeView(mediaviewlandscape);
                            }
                            vmaxNativeMediaView_Landscape.handleResumeVideo();
                            fbMediaLayout_landscape.removeAllViews();
                            fbMediaLayout_landscape.addView(vmaxNativeMediaView_Landscape);
                            vmaxNativeMediaView_Landscape.requestFocus();
                            fbMediaLayout_landscape.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        Log.i("vmax", "Exception in popup: " + e.getMessage());
                        e.printStackTrace();
                    }

                } else {
                    // When no media view applies, the large image queued in populateAdView is made
                    // visible in each layout that has the image view, provided a URL was found.
                    if (vmax_image != null && mLargeImg_val[0] != null) {
                        vmax_image.setVisibility(View.VISIBLE);
                    }
                    if (vmax_image_lanscape != null && mLargeImg_val[0] != null) {
                        vmax_image_lanscape.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            Log.i("vmax", "Exception in popup: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Landscape-only version of setMediaLayout, used by onOrientationChangedToLandscape: the media
     * view goes into the landscape container whatever the Configuration reports. Its "Vmax" branch
     * needs only the landscape view and container. In the image branch the large image is added to
     * the download set again before it is made visible.
     */
    private void setMediaLayoutLandscape() {

        try {
            if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equals("CONTENT_AD")) {
                vmax_desc.setVisibility(View.VISIBLE);
                vmax_desc_landscape.setVisibility(View.VISIBLE);
                fbMediaLayout.setVisibility(View.GONE);
                fbMediaLayout_landscape.setVisibility(View.GONE);
                vmax_image.setVisibility(View.GONE);
                vmax_image_lanscape.setVisibility(View.GONE);
            } else {
                vmax_desc.setVisibility(View.GONE);
                vmax_desc_landscape.setVisibility(View.GONE);

                if (nativeAdPartner != null && nativeAdPartner.equals("facebook") && fbMediaViewAd != null && fbMediaLayout != null && fbMediaLayout_landscape != null && fbMediaViewAd_landscape != null) {
                    try {


                        View mediaviewlandscape = (View) fbMediaViewAd_landscape;
                        if (mediaviewlandscape.getParent() != null) {
                            ((ViewGroup) mediaviewlandscape.getParent()).removeView(mediaviewlandscape);
                        }

                        fbMediaLayout_landscape.removeAllViews();
                        fbMediaLayout_landscape.addView((RelativeLayout) fbMediaViewAd_landscape);
                        Method m1 = fbMediaView.getDeclaredMethod("setAutoplay", boolean.class);
                        m1.invoke(fbMediaViewObject, true);
                        fbMediaLayout_landscape.setVisibility(View.VISIBLE);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (nativeAdPartner != null && nativeAdPartner.equals("Vmax") && fbMediaLayout_landscape != null && vmaxNativeMediaView_Landscape != null) {
                    try {
                        Log.i("vmax", "add vmax media view to landscape layout");
                        View mediaviewlandscape = vmaxNativeMediaView_Landscape;
                        if (mediaviewlandscape.getParent() != null) {
                            ((ViewGroup) mediaviewlandscape.getParent()).removeView(mediaviewlandscape);
                        }
                        vmaxNativeMediaView_Landscape.handleResumeVideo();
                        fbMediaLayout_landscape.removeAllViews();
                        fbMediaLayout_landscape.addView(vmaxNativeMediaView_Landscape);
                        vmaxNativeMediaView_Landscape.requestFocus();
                        fbMediaLayout_landscape.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    if (vmax_image != null && mLargeImg_val[0] != null) {
                        addImgDownloadUrl((String) mLargeImg_val[0], vmax_image,(Integer) mLargeImg_val[1],(Integer) mLargeImg_val[2]);
                        vmax_image.setVisibility(View.VISIBLE);
                    }
                    if (vmax_image_lanscape != null && mLargeImg_val[0] != null) {
                        addImgDownloadUrl((String) mLargeImg_val[0], vmax_image_lanscape,(Integer) mLargeImg_val[1],(Integer) mLargeImg_val[2]);
                        vmax_image_lanscape.setVisibility(View.VISIBLE);
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Portrait-only mirror of setMediaLayoutLandscape, used by onOrientationChangedToPortrait. Its
     * "Vmax" branch needs only the portrait media view and container.
     */
    private void setMediaLayoutPortrait() {
        try {
            if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equals("CONTENT_AD")) {
                vmax_desc.setVisibility(View.VISIBLE);
                vmax_desc_landscape.setVisibility(View.VISIBLE);
                fbMediaLayout.setVisibility(View.GONE);
                fbMediaLayout_landscape.setVisibility(View.GONE);
                vmax_image.setVisibility(View.GONE);
                vmax_image_lanscape.setVisibility(View.GONE);

            } else {
                vmax_desc.setVisibility(View.GONE);
                vmax_desc_landscape.setVisibility(View.GONE);

                if (nativeAdPartner != null && nativeAdPartner.equals("facebook") && fbMediaViewAd != null && fbMediaLayout != null && fbMediaLayout_landscape != null && fbMediaViewAd_landscape != null) {
                    try {

                        View mediaview = (View) fbMediaViewAd;
                        if (mediaview.getParent() != null) {
                            ((ViewGroup) mediaview.getParent()).removeView(mediaview);
                        }

                        fbMediaLayout.removeAllViews();
                        fbMediaLayout.addView((RelativeLayout) fbMediaViewAd);
                        Method m1 = fbMediaView.getDeclaredMethod("setAutoplay", boolean.class);
                        m1.invoke(fbMediaViewObject, true);
                        fbMediaLayout.setVisibility(View.VISIBLE);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (nativeAdPartner != null && nativeAdPartner.equals("Vmax") && vmaxNativeMediaView != null && fbMediaLayout != null) {
                    try {
                        Log.i("vmax", "add vmax media view to portrait layout");
                        View mediaview = vmaxNativeMediaView;
                        if (mediaview.getParent() != null) {
                            ((ViewGroup) mediaview.getParent()).removeView(mediaview);
                        }

                        vmaxNativeMediaView.handleResumeVideo();
                        fbMediaLayout.removeAllViews();
                        fbMediaLayout.addView(vmaxNativeMediaView);
                        vmaxNativeMediaView.requestFocus();
                        fbMediaLayout.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    if (vmax_image != null && mLargeImg_val[0] != null) {
                        addImgDownloadUrl((String) mLargeImg_val[0], vmax_image,(Integer) mLargeImg_val[1],(Integer) mLargeImg_val[2]);
                        vmax_image.setVisibility(View.VISIBLE);
                    }
                    if (vmax_image_lanscape != null && mLargeImg_val[0] != null) {
                        addImgDownloadUrl((String) mLargeImg_val[0], vmax_image_lanscape,(Integer) mLargeImg_val[1],(Integer) mLargeImg_val[2]);
                        vmax_image_lanscape.setVisibility(View.VISIBLE);
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the layout of the current orientation as the ad's clickable root, with both
     * call-to-action buttons as extra click views, through nativeAd.registerViewForInteraction. It
     * runs once, from the first expansion. The "admob" partner also registers the landscape layout
     * with only its own button. An exception is printed and ends the rest of the registration.
     */
    private void registerClick() {

        try {
            if (nativeAdPartner != null && nativeAdPartner.equals("facebook")) {

                if (vmaxAdView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    List<View> listOfView = new ArrayList<>();
                    if (vmax_cta != null) {
                        listOfView.add(vmax_cta);
                        listOfView.add(vmax_cta_landscape);
                    }
                    if (nativeAd != null) {
                        nativeAd.registerViewForInteraction(vmaxAdView, nativeView, nativeView, listOfView);
                    }

                } else if (vmaxAdView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    List<View> listOfView = new ArrayList<>();
                    if (vmax_cta != null) {
                        listOfView.add(vmax_cta);
                        listOfView.add(vmax_cta_landscape);
                    }
                    if (nativeAd != null) {
                        nativeAd.registerViewForInteraction(vmaxAdView, landscapeNativeView, landscapeNativeView, listOfView);
                    }
                }

            } else {
                List<View> listOfView = new ArrayList<>();
                if (vmax_cta != null) {
                    listOfView.add(vmax_cta);
                    listOfView.add(vmax_cta_landscape);
                }
                if (vmaxAdView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (nativeAd != null) {
                        nativeAd.registerViewForInteraction(vmaxAdView, nativeView, nativeView, listOfView);
                    }
                } else if (vmaxAdView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    nativeAd.registerViewForInteraction(vmaxAdView, landscapeNativeView, landscapeNativeView, listOfView);

                }

                if (nativeAdPartner != null && nativeAdPartner.equals("admob")) {
                    List<View> listOfView_landscape = new ArrayList<>();
                    if (vmax_cta_landscape != null) {
                        listOfView_landscape.add(vmax_cta_landscape);
                    }
                    if (nativeAd != null) {
                        nativeAd.registerViewForInteraction(vmaxAdView, landscapeNativeView, landscapeNativeView, listOfView_landscape);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues one image for the ImageLoader run in populateAdView, creating the set on first use.
     * The width and height are unboxed from the Integer slots of the callers' arrays, so those
     * slots must be filled whenever the URL slot is.
     */
    private void addImgDownloadUrl(String url, final ImageView img,int imgWidth, int imgHeight) {
        if (arrayListNativeImageDownloads == null) {
            arrayListNativeImageDownloads = new HashSet<NativeImageDownload>();
        }
        arrayListNativeImageDownloads.add(new NativeImageDownload(url, img, imgWidth, imgHeight));
    }
}
