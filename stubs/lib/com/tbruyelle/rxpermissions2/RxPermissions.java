// Stand-in for RxPermissions (not served on Maven Central): not the real library.
// Asks for missing runtime permissions and emits whether all of them are granted at the time of asking.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import io.reactivex.Observable;
import java.util.concurrent.Callable;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** True at once when all are granted; otherwise the system is asked and the answer is the state right after. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (allGranted(permissions)) {
                    return true;
                }
                // requestPermissions returns before the user answers, so a first request emits
                // false, while the library emits after the answer.
                activity.requestPermissions(permissions, REQUEST_CODE);
                return allGranted(permissions);
            }
        });
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
