/*
 * Hooks mirroring the Activity lifecycle, plus onActivityResult with its request code, result code
 * and Intent; every method receives the Activity concerned.
 */
package com.dorvolin.template.lifecycle;

import android.app.Activity;
import android.content.Intent;

public interface ILifecycle {
   void onStart(Activity context);
   void onRestart(Activity context);
   void onResume(Activity context);
   void onPause(Activity context);
   void onStop(Activity context);
   void onDestroy(Activity context);
   void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);
}
