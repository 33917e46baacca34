// Stand-in for the TopOn SDK, written for this project: only the members the project calls.
package com.anythink.splashad.api;

/** Extra data of a dismiss; the project reads none of it. */
public class ATSplashAdExtraInfo {
}
