package com.vivo.mobilead.model;

/**
 * Stand-in for the Vivo ads SDK (an ad service): a location the app may hand to the ads.
 */
public class VLocation {
}
