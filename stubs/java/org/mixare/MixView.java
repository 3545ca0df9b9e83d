/*
 * Stand-in for org.mixare.MixView of the mixare augmented-reality library (a camera view that
 * renders markers), which no repository serves. Only what the project uses: an Activity that
 * can be started with an Intent.
 */
package org.mixare;

import android.app.Activity;

public class MixView extends Activity {
}
