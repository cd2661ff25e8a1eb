package com.anythink.splashad.api;

/**
 * Stand-in for the TopOn SDK's ATSplashAdExtraInfo (not served by any registry): the extra
 * details of a splash dismissal. The project reads none of them.
 */
public class ATSplashAdExtraInfo {
}
