// Stand-in for the AppLovin MAX SDK, written for this project: only the members the project calls.
package com.applovin.mediation;

/** The reward of a completed rewarded ad; the project reads none of its members. */
public class MaxReward {
}
