package com.dorvero.android.ads.common.vast.model;

/**
 * A media group entry; nothing reads its contents.
 */
public final class Media {
}
