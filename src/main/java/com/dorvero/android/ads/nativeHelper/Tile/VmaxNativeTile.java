/*
 * Builds a tile-shaped native ad view for the ad held by a VmaxAdView and reports the result
 * through a NativeViewListener. setNativeAd sizes a RelativeLayout container. attachNativeAd then
 * branches on the partner string (Vmax, admob, facebook, inmobi) to inflate a layout found by
 * resource name, fill the title, call-to-action and media or image views, and register them with
 * the NativeAd. Images are never set directly: addImgDownloadUrl queues them in a shared set, and
 * an ImageLoader run over that set reports success or failure when it finishes. Branches that
 * queue nothing report at once: success when a media view is shown, failure when elements are
 * missing.
 */
package com.dorvero.android.ads.nativeHelper.Tile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.dorvero.android.ads.api.ImageLoader;
import com.dorvero.android.ads.api.NativeImageDownload;
import com.dorvero.android.ads.api.NativeImageDownloadListener;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeads.NativeAd;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.util.Utility;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * All rendering state lives in instance fields filled during setNativeAd, and the queued download
 * set is only ever added to, never cleared.
 */
public class VmaxNativeTile {
    /**
     * Container handed to the listener on success in most branches; the admob express and inmobi
     * carousel branches report their own containerView instead. It stays null until setNativeAd
     * runs.
     */
    private RelativeLayout parentView;
    /**
     * Partner layout inflated by name and added into parentView; for admob install ads it is the
     * NativeAppInstallAdView itself.
     */
    private View nativeTileView = null;
    private Context context;
    private NativeAd nativeAd;
    private VmaxAdView vmaxAdView;
    private NativeViewListener nativeViewListener;
    /**
     * Target of the tile, main or medium image download, and hidden when a media view takes its
     * place. handleImageSelection reads it, so it must be assigned before that call.
     */
    private ImageView mainImageView;
    /**
     * Assigned and filled only on the admob install path.
     */
    private ImageView iconImageView;

    /**
     * Media view taken from the NativeAd. In the Vmax branch its presence decides both the layout
     * and whether success can be reported without any downloads.
     */
    private VmaxNativeMediaView vmaxNativeMediaView;
    /**
     * Created lazily by addImgDownloadUrl, so null means no image has been queued; the facebook
     * and inmobi branches use that null as the sign that handleImageSelection found no image.
     */
    private HashSet<NativeImageDownload> arrayListNativeImageDownloads;

    /**
     * The ad and context are read from the view once, at construction, so getNativeAd must already
     * return the ad to render.
     */
    public VmaxNativeTile(VmaxAdView vmaxAdView) {
        nativeAd = vmaxAdView.getNativeAd();
        context = vmaxAdView.getContext();
        this.vmaxAdView = vmaxAdView;
    }

    /**
     * Every report in this class checks this field for null first, so with no listener the tile is
     * built but nothing is reported.
     */
    public void setNativeViewListener(NativeViewListener nativeViewListener) {
        this.nativeViewListener = nativeViewListener;
    }

    /* This method computes the container width for the tile ad*/
    private int computeContainerWidth() {
        // Every ad that is not EXPRESS_AD gets 300 dp. For express ads, nativeAdWidth 1 selects
        // the full display width in pixels, read through the Activity behind the context, so the
        // context must be an Activity or a MutableContextWrapper wrapping one, or the cast throws.
        // Any other value is treated as dp: 320 becomes Utility.convertDpToPixel(320).
        int width = Utility.convertDpToPixel(300);
        if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equals("EXPRESS_AD")) {
            if (vmaxAdView != null && vmaxAdView.nativeAdWidth == 1) {
                DisplayMetrics metrics = new DisplayMetrics();
                Activity activity;
                if (context instanceof MutableContextWrapper) {
                    activity = (Activity) ((MutableContextWrapper) context).getBaseContext();
                } else {
                    activity = (Activity) context;
                }
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                width = metrics.widthPixels;
            } else if (vmaxAdView != null) {
                width = Utility.convertDpToPixel(vmaxAdView.nativeAdWidth);
            }
        }
        return width;
    }

    /**
     * Follows the width rule: 300 dp unless EXPRESS_AD. There, nativeAdHeight 2 gives the
     * WRAP_CONTENT constant (-2), passed unconverted into the layout params, and any other value
     * is converted from dp.
     */
    private int computeContainerHeight() {
        int height = Utility.convertDpToPixel(300);
        if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equals("EXPRESS_AD")) {
            if (vmaxAdView != null && vmaxAdView.nativeAdHeight == 2) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (vmaxAdView != null) {
                height = Utility.convertDpToPixel(vmaxAdView.nativeAdHeight);
            }
        }
        return height;
    }

    /**
     * Must run before anything else, since parentView is created here and every branch of
     * attachNativeAd adds to it. Set the listener first, because some failures are reported
     * synchronously from inside this call.
     */
    public void setNativeAd() {
        // Both sizes are computed before the container exists, so for an express ad with width 1
        // the Activity cast can throw here, before any view is built.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(computeContainerWidth(), computeContainerHeight());
        parentView = new RelativeLayout(context);
        parentView.setLayoutParams(layoutParams);
        parentView.setTag("Tile");
        attachNativeAd();
    }

    /**
     * Dispatches on getNativeAdPartner with exact, case-sensitive string matches; only the express
     * and carousel type checks ignore case. An unknown partner falls to the last else, which
     * cancels the render and reports failure. Reports reach the listener either synchronously or
     * later, from an ImageLoader or Handler callback.
     */
    private void attachNativeAd() {
        // Vmax ads choose a layout by which image URL is present, in the order tile, main, medium;
        // the first non-empty one wins.
        if ("Vmax".equals(nativeAd.getNativeAdPartner()))
        {
            Button cta = null;
            // Read up front because the tile-image case uses it to choose between the 300x157
            // layout with media and the 300x300 image-only layout.
            vmaxNativeMediaView = (VmaxNativeMediaView)nativeAd.getMediaView();
            if(nativeAd.getImageTile() != null && nativeAd.getImageTile().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageTile().getUrl())){
                Log.i("vmax", "vmax_tile_300x300");
                // When a media view exists, the tile image is not queued at all: the 300x157
                // layout is used and the media view fills fb_media_view.
                if(vmaxNativeMediaView!= null){
                    nativeTileView = getLayoutWithName("vmax_tile_native_300x157");
                    mainImageView = (ImageView) getViewWithName(nativeTileView,"vmax_iv_main_img_cs");
                    RelativeLayout fbMediaLayout = (RelativeLayout) getViewWithName(nativeTileView,"fb_media_view");
                    TextView title = (TextView) getViewWithName(nativeTileView,"vmax_iv_title_cs");
                    cta = (Button) getViewWithName(nativeTileView,"vmax_iv_cta_cs");

                    title.setText(nativeAd.getTitle());
                    cta.setText(nativeAd.getCtaText());
                    if (vmaxNativeMediaView != null){
                        // A view can have only one parent, so the media view is first detached
                        // from any earlier container; addView throws IllegalStateException
                        // otherwise.
                        if(vmaxNativeMediaView.getParent()!= null)
                        {
                            ((ViewGroup)vmaxNativeMediaView.getParent()).removeView(vmaxNativeMediaView);
                        }

                        // Clears whatever the layout placed in the slot so the media view is its
                        // only child.
                        fbMediaLayout.removeAllViews();
                        fbMediaLayout.addView(vmaxNativeMediaView);
                        fbMediaLayout.setVisibility(View.VISIBLE);
                        mainImageView.setVisibility(View.GONE);

                    }
                    else{
                        addImgDownloadUrl(nativeAd.getImageMain().getUrl(), mainImageView, 320, 200);
                        mainImageView.setVisibility(View.VISIBLE);
                    }
                }
                else{
                    // Image-only tile: no title or call-to-action is bound, so cta stays null and
                    // no clickable list is registered below.
                    nativeTileView = getLayoutWithName("vmax_tile_300x300");
                    mainImageView =  (ImageView) getViewWithName(nativeTileView,"vmax_iv_tile_img_cs");
                    // The tile image is queued at 320 by 200, the size also used for the main and
                    // medium images.
                    addImgDownloadUrl(nativeAd.getImageTile().getUrl(), mainImageView, 320, 200);

                }
            }
            else if(nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl())){
                Log.i("vmax", "vmax_tile_native_300x157");
                nativeTileView = getLayoutWithName("vmax_tile_native_300x157");
                mainImageView =  (ImageView) getViewWithName(nativeTileView,"vmax_iv_main_img_cs");
                RelativeLayout fbMediaLayout = (RelativeLayout) getViewWithName(nativeTileView,"fb_media_view");
                TextView title = (TextView) getViewWithName(nativeTileView,"vmax_iv_title_cs");
                cta = (Button) getViewWithName(nativeTileView,"vmax_iv_cta_cs");

                title.setText(nativeAd.getTitle());
                cta.setText(nativeAd.getCtaText());
                if (vmaxNativeMediaView != null){
                    if (vmaxNativeMediaView.getParent() != null) {
                        ((ViewGroup)vmaxNativeMediaView.getParent()).removeView(vmaxNativeMediaView);
                    }
                    fbMediaLayout.removeAllViews();
                    fbMediaLayout.addView(vmaxNativeMediaView);
                    fbMediaLayout.setVisibility(View.VISIBLE);
                    mainImageView.setVisibility(View.GONE);
                }
                else{
                    addImgDownloadUrl(nativeAd.getImageMain().getUrl(), mainImageView, 320, 200);
                    mainImageView.setVisibility(View.VISIBLE);
                }

            }
            else if(nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl())) {
                Log.i("vmax", "vmax_tile_300x250");
                nativeTileView = getLayoutWithName("vmax_tile_300x250");
                mainImageView =  (ImageView) getViewWithName(nativeTileView,"vmax_iv_medium_img_cs");
                TextView title = (TextView) getViewWithName(nativeTileView,"vmax_iv_title_cs");
                // This layout names its media slot vmax_media_view, not the fb_media_view id used
                // by the 300x157 layout.
                RelativeLayout fbMediaLayout = (RelativeLayout) getViewWithName(nativeTileView,"vmax_media_view");
                cta = (Button) getViewWithName(nativeTileView,"vmax_iv_cta_cs");
                // The 300x250 layout shows either the call-to-action or the title, never both: any
                // non-empty CTA text hides the title.
                if(!TextUtils.isEmpty(nativeAd.getCtaText())){
                    cta.setText(nativeAd.getCtaText());
                    title.setVisibility(View.GONE);
                    cta.setVisibility(View.VISIBLE);
                }
                else {
                    title.setText(nativeAd.getTitle());
                    title.setVisibility(View.VISIBLE);
                    cta.setVisibility(View.GONE);
                }

                vmaxNativeMediaView = (VmaxNativeMediaView)nativeAd.getMediaView();
                if (vmaxNativeMediaView != null){
                    if (vmaxNativeMediaView.getParent() != null) {
                        ((ViewGroup)vmaxNativeMediaView.getParent()).removeView(vmaxNativeMediaView);
                    }
                    fbMediaLayout.removeAllViews();
                    fbMediaLayout.addView(vmaxNativeMediaView);
                    fbMediaLayout.setVisibility(View.VISIBLE);
                    mainImageView.setVisibility(View.GONE);

                }
                else{
                    addImgDownloadUrl(nativeAd.getImageMedium().getUrl(), mainImageView, 320, 200);
                    mainImageView.setVisibility(View.VISIBLE);
                }
            }
            else {
                // With no usable image, both the cancel and the failure report happen only when a
                // listener is set, and the return skips adding anything to parentView.
                if(nativeViewListener != null){
                    if(nativeAd != null){
                        nativeAd.cancelRenderingNativeAd(vmaxAdView);
                    }

                    nativeViewListener.onAttachFailed("Cannot display Tile,Insufficient native elements.");
                }
                return;
            }

            List<View> listOfView = null;
            // cta is null only in the 300x300 image-only case, so there listOfView stays null.
            if(cta !=null ){
                listOfView = new ArrayList<>();
                listOfView.add(cta);
            }

            // The layout goes into parentView before registration, so the NativeAd receives a
            // filled container; parentView is passed as both the second and third arguments.
            parentView.addView(nativeTileView);
            nativeAd.registerViewForInteraction(vmaxAdView, parentView, parentView, listOfView);

            // Success is reported from the image loader callback, or at once when a branch shows
            // the media view instead of an image and so queued no download.
            if (arrayListNativeImageDownloads != null && arrayListNativeImageDownloads.size() != 0) {
                ImageLoader imageLoader = new ImageLoader(arrayListNativeImageDownloads);
                imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
                    @Override
                    public void onTaskDone() {

                        if (nativeViewListener != null) {
                            nativeViewListener.onAttachSuccess(parentView);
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
            }
            else if (vmaxNativeMediaView != null) {
                if (nativeViewListener != null) {
                    nativeViewListener.onAttachSuccess(parentView);
                }
            }
            else {
                if (nativeViewListener != null) {
                    nativeViewListener.onAttachFailed("Insufficient elements for Native Ad");
                }
            }
        }
        else if ("admob".equals(nativeAd.getNativeAdPartner())){
            // Express admob ads get a separate container, sized by the same rules, that is never
            // added to parentView; it is only registered with the NativeAd and then reported.
            if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equalsIgnoreCase("EXPRESS_AD")) {
                if (vmaxAdView != null) {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(computeContainerWidth(), computeContainerHeight());
                    final RelativeLayout containerView = new RelativeLayout(context);
                    containerView.setLayoutParams(layoutParams);
                    containerView.setTag("Express");
                    nativeAd.registerViewForInteraction(vmaxAdView,containerView,null,null);
                    // new Handler() binds to the calling thread's Looper, so setNativeAd must run
                    // on a thread that has one, such as the main thread. Success is reported after
                    // a fixed 1000 ms delay, and the listener field is read when the runnable
                    // fires, not when it is posted.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (nativeViewListener != null) {
                                nativeViewListener.onAttachSuccess(containerView);
                            }
                        }
                    }, 1000);
                }
            } else {
                // Non-express admob ads go to displayAdMobTileAd, which renders only
                // APP_INSTALL_AD.
                displayAdMobTileAd();
            }

        }
        else if("facebook".equals(nativeAd.getNativeAdPartner())){
            nativeTileView = getLayoutWithName("vmax_tile_native_300x157");
            mainImageView = (ImageView)getViewWithName(nativeTileView,"vmax_iv_main_img_cs");
            ImageView adchoiceView = (ImageView)getViewWithName(nativeTileView,"vmax_adchoice");
            // A click reads getAdChoiceUrl at that moment, parses it, and starts an ACTION_VIEW
            // intent for it through the stored context.
            adchoiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String adChoiceActionUrl = nativeAd.getAdChoiceUrl();
                    Uri uri = Uri.parse(adChoiceActionUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });
            TextView title = (TextView) getViewWithName(nativeTileView,"vmax_iv_title_cs");
            Button cta = (Button) getViewWithName(nativeTileView,"vmax_iv_cta_cs");
            RelativeLayout fbMediaLayout = (RelativeLayout) getViewWithName(nativeTileView,"fb_media_view");
            title.setText(nativeAd.getTitle());
            cta.setText(nativeAd.getCtaText());
			// Facebook's MediaView is looked up by reflection
			Class fbMediaView = null; Constructor<?> fbmedaiviewConst = null;
			Object fbMediaViewAd = null;
			try{
				// These steps check that the Facebook MediaView class exists and can be built with
				// a Context before the ad's own media view is fetched. If any step throws,
				// fbMediaViewAd stays null and the image path below is taken.
				fbMediaView = Class.forName("com.facebook.ads.MediaView");
				fbmedaiviewConst = fbMediaView.getConstructor(Context.class);
				fbmedaiviewConst.newInstance(context);
				fbMediaViewAd = nativeAd.getMediaView();
			}catch(Exception e){
			Log.i("vmax", "VmaxNativeInfeed check mediaview class exception: "+e.getMessage());
			}
           
            // fbMediaViewAd is non-null only when every reflective step succeeded, so fbMediaView
            // is set when setAutoplay is looked up below.
            if (fbMediaViewAd != null){
                View vmv = (View) fbMediaViewAd;
                if (vmv.getParent() != null) {
                    ((ViewGroup) vmv.getParent()).removeView(vmv);
                }
                fbMediaLayout.removeAllViews();
                fbMediaLayout.addView((RelativeLayout)fbMediaViewAd);
				Method method = null;
				try{
					// getDeclaredMethod finds only methods declared on MediaView itself; if the
					// lookup or call fails, the error is printed and the media view stays attached
					// without autoplay.
					method = fbMediaView.getDeclaredMethod("setAutoplay", boolean.class);
					method.invoke(fbMediaViewAd, true);
				}catch(Exception e){
					e.printStackTrace();
				}

                fbMediaLayout.setVisibility(View.VISIBLE);
                mainImageView.setVisibility(View.GONE);
            }
            else{
                fbMediaLayout.setVisibility(View.GONE);
                mainImageView.setVisibility(View.VISIBLE);
                // With no image to show this has already cancelled the render and reported it.
                handleImageSelection();
                if (arrayListNativeImageDownloads == null) return;
            }

            // The AdChoices icon is queued at 15 by 15 beside any main image, so the loader waits
            // for both before reporting.
            if (adchoiceView!= null && nativeAd.getImageAdChoice() != null && nativeAd.getImageAdChoice().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageAdChoice().getUrl())) {
                addImgDownloadUrl(nativeAd.getImageAdChoice().getUrl(), adchoiceView, 15, 15);
                adchoiceView.setVisibility(View.VISIBLE);
            }

            List<View> listOfView = null;
            if(cta !=null){
                listOfView = new ArrayList<>();
                listOfView.add(cta);
            }
            parentView.addView(nativeTileView);
            // Unlike the Vmax branch, the cta button, not parentView, is passed as the third
            // argument.
            nativeAd.registerViewForInteraction(vmaxAdView, parentView, cta, listOfView);

            // Success here always comes from the loader. Unlike the Vmax branch, a media view
            // alone does not report success: with nothing queued, the else reports failure.
            if (arrayListNativeImageDownloads != null && arrayListNativeImageDownloads.size() != 0) {
                ImageLoader imageLoader = new ImageLoader(arrayListNativeImageDownloads);
                imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
                    @Override
                    public void onTaskDone() {

                        if (nativeViewListener != null) {
                            nativeViewListener.onAttachSuccess(parentView);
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
            }
            else {
                if (nativeViewListener != null) {
                    nativeViewListener.onAttachFailed("Insufficient elements for Native Ad");
                }
            }

        }
        else if("inmobi".equals(nativeAd.getNativeAdPartner())){
            // The carousel uses a wrap-content container with no tile layout and no image of its
            // own, so with no downloads in the set it is attached at once.
            if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equalsIgnoreCase("Inmobi Carousel")) {
                Log.i("vmax", "Attach Inmobi Carousel");
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final RelativeLayout containerView = new RelativeLayout(context);
                containerView.setLayoutParams(layoutParams);
                // containerView is passed in both view slots with no clickable list, and it is the
                // view reported on success.
                nativeAd.registerViewForInteraction(vmaxAdView,containerView,containerView,null);
                if (arrayListNativeImageDownloads != null && arrayListNativeImageDownloads.size() != 0) {
                    ImageLoader imageLoader = new ImageLoader(arrayListNativeImageDownloads);
                    imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
                        @Override
                        public void onTaskDone() {

                            if (nativeViewListener != null) {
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
                }
                else {
                    if (nativeViewListener != null) {
                        nativeViewListener.onAttachSuccess(containerView);
                    }
                }

            }
            else
            {
                // Other InMobi ads always use the 300x157 layout with the image view shown and
                // fb_media_view left untouched. mainImageView is assigned before
                // handleImageSelection, which reads it.
                nativeTileView = getLayoutWithName("vmax_tile_native_300x157");
                mainImageView = (ImageView)getViewWithName(nativeTileView,"vmax_iv_main_img_cs");
                mainImageView.setVisibility(View.VISIBLE);
                TextView title = (TextView) getViewWithName(nativeTileView,"vmax_iv_title_cs");
                Button cta = (Button) getViewWithName(nativeTileView,"vmax_iv_cta_cs");
                title.setText(nativeAd.getTitle());
                cta.setText(nativeAd.getCtaText());
                handleImageSelection();
                // With no image to show the render is already cancelled and reported.
                if (arrayListNativeImageDownloads == null) return;

                List<View> listOfView = null;
                if(cta !=null){
                    listOfView = new ArrayList<>();
                    listOfView.add(cta);
                }
                parentView.addView(nativeTileView);
                // parentView again fills both view slots, with the cta button as the only
                // clickable list entry.
                nativeAd.registerViewForInteraction(vmaxAdView, parentView, parentView, listOfView);

                if (arrayListNativeImageDownloads != null && arrayListNativeImageDownloads.size() != 0) {
                    ImageLoader imageLoader = new ImageLoader(arrayListNativeImageDownloads);
                    imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
                        @Override
                        public void onTaskDone() {

                            if (nativeViewListener != null) {
                                nativeViewListener.onAttachSuccess(parentView);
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
                }
                else {
                    if (nativeViewListener != null) {
                        nativeViewListener.onAttachFailed("Insufficient elements for Native Ad");
                    }
                }
            }
        }
        else{
            if(nativeViewListener != null){
                if(nativeAd != null){
                    nativeAd.cancelRenderingNativeAd(vmaxAdView);
                }

                nativeViewListener.onAttachFailed("Cannot display Tile,Insufficient native elements.");
            }
        }

    }

    /**
     * Resolves the layout by name in the app's own package. getIdentifier returns 0 for an unknown
     * name, and inflating id 0 throws Resources.NotFoundException. With a null root, the root's
     * XML layout params are not applied.
     */
    View getLayoutWithName(String layoutName){
        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutId =  context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
        return inflater.inflate(layoutId,null,false);
    }

    /**
     * Looks up a child by id name in the app's package. An unknown name yields id 0, which matches
     * no view, so the result is null; every id the callers name must exist in the layout they
     * pass.
     */
    View getViewWithName(View view,String viewName){
        int viewId =  context.getResources().getIdentifier(viewName, "id", context.getPackageName());
        return view.findViewById(viewId);
    }
    /**
     * Everything is inside one try block: any exception, including a ClassCastException from the
     * layout root or a null icon, is printed and reported to the listener as a failure.
     */
    private void displayAdMobTileAd() {
        try {
            String tempadtype = null;
            if (nativeAd != null) {
                if(nativeAd.getNativeAdType() != null){
                    try{
                        tempadtype = nativeAd.getNativeAdType();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // Only APP_INSTALL_AD is rendered; a null or any other type cancels the render and
            // reports failure, both only when a listener is set.
            if (tempadtype != null && tempadtype.equals("APP_INSTALL_AD")) {
                Log.i("vmax", "load native intall tile ad");
                // The layout root must itself be a NativeAppInstallAdView for this cast to
                // succeed; the same object becomes nativeTileView.
                NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) getLayoutWithName("vmax_tile_admob_native");
                mainImageView = (ImageView) getViewWithName(nativeAppInstallAdView,"vmax_iv_main_img_cs");
                iconImageView = (ImageView) getViewWithName(nativeAppInstallAdView,"vmax_tile_iv_icon");
                TextView title = (TextView) getViewWithName(nativeAppInstallAdView,"vmax_iv_title_cs");
                Button cta = (Button)getViewWithName(nativeAppInstallAdView,"vmax_iv_cta_cs");
                title.setText(nativeAd.getTitle());
                cta.setText(nativeAd.getCtaText());

                // The main image is preferred over the medium one. With neither present, only the
                // icon is queued, and success can still follow.
                if (nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl())) {
                    addImgDownloadUrl(nativeAd.getImageMain().getUrl(), mainImageView, 320, 200);
                } else if (nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl())) {
                    addImgDownloadUrl(nativeAd.getImageMedium().getUrl(), mainImageView, 320, 200);
                }

                // The icon is queued at 48 by 48 without a condition, so the download set is
                // non-empty whenever this line completes.
                addImgDownloadUrl(nativeAd.getIcon().getUrl(), iconImageView, 48, 48);
                // The AdMob view is told which child is the call-to-action, so no clickable list
                // is passed to registerViewForInteraction here.
                nativeAppInstallAdView.setCallToActionView(cta);
                nativeTileView = nativeAppInstallAdView;
                parentView.addView(nativeTileView);
                // nativeTileView fills the third slot here, where the Vmax and InMobi tile
                // branches pass parentView.
                nativeAd.registerViewForInteraction(vmaxAdView, parentView, nativeTileView, null);
                if (arrayListNativeImageDownloads != null && arrayListNativeImageDownloads.size() != 0) {
                    ImageLoader imageLoader = new ImageLoader(arrayListNativeImageDownloads);
                    imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
                        @Override
                        public void onTaskDone() {

                            if (nativeViewListener != null) {
                                nativeViewListener.onAttachSuccess(parentView);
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
                }
                else {
                    if (nativeViewListener != null) {
                        nativeViewListener.onAttachFailed("Insufficient elements for Native Ad");
                    }
                }
            }
            else {
                if(nativeViewListener != null){
                    if(nativeAd != null){
                        nativeAd.cancelRenderingNativeAd(vmaxAdView);
                    }

                    nativeViewListener.onAttachFailed("Cannot display Tile,Insufficient native elements.");
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            if (nativeViewListener != null) {
                nativeViewListener.onAttachFailed("Native ad rendition error");
            }
        }
    }
    /**
     * Public, but it relies on the caller having assigned mainImageView. It picks the main image,
     * else the medium one, each at 320 by 200. When neither has a URL it queues nothing, so the
     * download set stays null unless something was queued earlier.
     */
    public void handleImageSelection() {
        if (nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl())) {
            addImgDownloadUrl(nativeAd.getImageMain().getUrl(), mainImageView, 320, 200);
        } else if (nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl())) {
            addImgDownloadUrl(nativeAd.getImageMedium().getUrl(), mainImageView, 320, 200);
        } else {
            // The cancel call sits inside the listener check, so with no listener the render is
            // neither cancelled nor reported.
            if(nativeViewListener != null){
                if(nativeAd != null){
                    nativeAd.cancelRenderingNativeAd(vmaxAdView);
                }

                nativeViewListener.onAttachFailed("Cannot display Tile,Insufficient native elements.");
            }
        }
    }
    /**
     * Only records the request; nothing downloads until an ImageLoader is built from the set and
     * executed. The width and height pass unchanged into NativeImageDownload.
     */
    private void addImgDownloadUrl(String url, ImageView imageView, int imgWidth, int imageHeight) {

        if (arrayListNativeImageDownloads == null)
            arrayListNativeImageDownloads = new HashSet<NativeImageDownload>();
        NativeImageDownload nativeImageDownload = new NativeImageDownload(url, imageView, imgWidth, imageHeight);
        arrayListNativeImageDownloads.add(nativeImageDownload);
    }
}
