package com.caltalor.call_20117.bent_stamg;

import android.app.Activity;

/**
 * Opened by the Start button of StartActivity.
 */
public class CreateOrChooseCallActivity extends Activity {
}
