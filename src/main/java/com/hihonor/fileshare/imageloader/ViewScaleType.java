/*
 * Two scaling modes an image target can report: fit inside, or crop.
 */
package com.hihonor.fileshare.imageloader;

public enum ViewScaleType {
    FIT_INSIDE,
    CROP;

    ViewScaleType() {
    }
}
