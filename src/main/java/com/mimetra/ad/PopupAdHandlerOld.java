/*
 * Declares an empty public class in the ad package with no members.
 */
package com.mimetra.ad;

public class PopupAdHandlerOld {
}
