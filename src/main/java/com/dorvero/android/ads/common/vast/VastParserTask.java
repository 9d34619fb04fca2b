/*
 * Builds a VideoUrlResolver from one VAST file: doInBackground walks each Ad into an Ad model with
 * its InLine and Wrapper, and creatives fills each Creative's Linear (tracking events, media
 * files, video clicks) and its companions. The helpers elements, first, text, texts and attribute
 * wrap the DOM so that absent elements and attributes come back as null or as empty lists. Lookups
 * search all descendants, not just children, so a value is taken from wherever the tag first
 * appears below the element. onPostExecute runs on the main thread and hands passData back to the
 * listener unchanged.
 */
package com.dorvero.android.ads.common.vast;

import android.os.AsyncTask;
import android.util.Log;

import com.dorvero.android.ads.common.BaseAdController.AdListener;
import com.dorvero.android.ads.common.vast.model.Ad;
import com.dorvero.android.ads.common.vast.model.Companion;
import com.dorvero.android.ads.common.vast.model.Creative;
import com.dorvero.android.ads.common.vast.model.Extra;
import com.dorvero.android.ads.common.vast.model.InLine;
import com.dorvero.android.ads.common.vast.model.Linear;
import com.dorvero.android.ads.common.vast.model.LinearMediaFile;
import com.dorvero.android.ads.common.vast.model.MediaFile;
import com.dorvero.android.ads.common.vast.model.VastMediaList;
import com.dorvero.android.ads.common.vast.model.VideoUrlResolver;
import com.dorvero.android.ads.common.vast.model.Wrapper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses the VAST document at the given file path off the main thread and hands the result to the
 * listener on the main thread. A document that cannot be read gives a result with no ads.
 */
public final class VastParserTask extends AsyncTask<String, Void, VideoUrlResolver> {

    private final AdListener listener;
    /**
     * Not read here; handed back with the result.
     */
    private final Map<String, String> passData;

    public VastParserTask(AdListener listener, Map<String, String> passData) {
        this.listener = listener;
        this.passData = passData;
    }

    @Override
    protected VideoUrlResolver doInBackground(String... paths) {
        VideoUrlResolver resolver = new VideoUrlResolver();
        // Set before parsing, so a file that fails to open or parse still yields an empty ads list
        // rather than null, and a failure part way keeps the ads added before it.
        resolver.ads = new ArrayList<Ad>();
        try {
            // Only the first path is read; the default factory is not namespace aware, so tags
            // match by their literal names.
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(paths[0])).getDocumentElement();
            for (Element adElement : elements(root, "Ad")) {
                Ad ad = new Ad();
                Element body = first(adElement, "InLine");
                if (body != null) {
                    ad.inLine = new InLine();
                    ad.inLine.creatives = creatives(body);
                    ad.inLine.impressionUrls = texts(body, "Impression");
                    // Descendant search, so this is the first ClickTracking in document order,
                    // which in VAST sits inside a creative's VideoClicks.
                    ad.inLine.clickTrackingUrl = text(body, "ClickTracking");
                }
                // Checked independently of InLine: an Ad holding both gets both models, and one
                // holding neither is still added with both null.
                body = first(adElement, "Wrapper");
                if (body != null) {
                    ad.wrapper = new Wrapper();
                    ad.wrapper.creatives = creatives(body);
                    ad.wrapper.impressionUrls = texts(body, "Impression");
                    ad.wrapper.clickTrackingUrl = text(body, "ClickTracking");
                    ad.wrapper.adTagUrl = text(body, "VASTAdTagURI");
                }
                resolver.ads.add(ad);
            }
        } catch (Exception e) {
            Log.e("vmax", "VAST parse failed: " + e);
        }
        return resolver;
    }

    @Override
    protected void onPostExecute(VideoUrlResolver resolver) {
        // Called on the main thread even when parsing failed, with the empty or partial result.
        listener.onVastParsed(resolver, passData);
    }

    private static List<Creative> creatives(Element body) {
        List<Creative> creatives = new ArrayList<Creative>();
        for (Element element : elements(body, "Creative")) {
            Creative creative = new Creative();
            Element linear = first(element, "Linear");
            if (linear != null) {
                creative.linear = new Linear();
                creative.linear.trackingEvents = trackingEvents(linear);
                creative.linear.mediaFiles = new ArrayList<LinearMediaFile>();
                for (Element file : elements(linear, "MediaFile")) {
                    LinearMediaFile mediaFile = new LinearMediaFile();
                    // Trimmed, as the URL text may be surrounded by whitespace or line breaks in
                    // the markup.
                    mediaFile.url = file.getTextContent().trim();
                    mediaFile.bitrate = attribute(file, "bitrate");
                    mediaFile.type = attribute(file, "type");
                    creative.linear.mediaFiles.add(mediaFile);
                }
                Element clicks = first(linear, "VideoClicks");
                if (clicks != null) {
                    creative.linear.mediaList = new VastMediaList();
                    creative.linear.mediaList.clickUrl = text(clicks, "ClickThrough");
                    creative.linear.mediaList.mediaFiles = new ArrayList<MediaFile>();
                    // Each ClickTracking URL becomes a MediaFile in mediaList.mediaFiles, in
                    // document order.
                    for (String url : texts(clicks, "ClickTracking")) {
                        MediaFile mediaFile = new MediaFile();
                        mediaFile.url = url;
                        creative.linear.mediaList.mediaFiles.add(mediaFile);
                    }
                }
            }
            creative.companions = new ArrayList<Companion>();
            for (Element companionElement : elements(element, "Companion")) {
                Companion companion = new Companion();
                companion.width = attribute(companionElement, "width");
                companion.height = attribute(companionElement, "height");
                companion.resource = text(companionElement, "HTMLResource");
                companion.resourceUrl = text(companionElement, "StaticResource");
                // StaticResource wins over IFrameResource, so a companion with both keeps the
                // static URL; HTMLResource is kept separately in resource.
                if (companion.resourceUrl == null)
                    companion.resourceUrl = text(companionElement, "IFrameResource");
                companion.trackingEvents = trackingEvents(companionElement);
                creative.companions.add(companion);
            }
            creatives.add(creative);
        }
        return creatives;
    }

    /**
     * Collects Tracking elements at any depth below parent; event is null when the attribute is
     * missing.
     */
    private static List<Extra> trackingEvents(Element parent) {
        List<Extra> events = new ArrayList<Extra>();
        for (Element element : elements(parent, "Tracking")) {
            Extra extra = new Extra();
            extra.event = attribute(element, "event");
            extra.url = element.getTextContent().trim();
            events.add(extra);
        }
        return events;
    }

    /**
     * getElementsByTagName matches descendants at any depth in document order; the list is empty
     * when none match.
     */
    private static List<Element> elements(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static Element first(Element parent, String tag) {
        List<Element> list = elements(parent, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Null when the element is absent, but an empty string when it is present with no text.
     */
    private static String text(Element parent, String tag) {
        Element element = first(parent, tag);
        return element == null ? null : element.getTextContent().trim();
    }

    private static List<String> texts(Element parent, String tag) {
        List<String> list = new ArrayList<String>();
        for (Element element : elements(parent, tag)) {
            list.add(element.getTextContent().trim());
        }
        return list;
    }

    /**
     * DOM getAttribute returns an empty string for a missing attribute, so hasAttribute is checked
     * to map absence to null.
     */
    private static String attribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
