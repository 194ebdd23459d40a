/*
 * Callback contract that receives an integer version code and a Bundle of arguments.
 */
package unnamed;

import android.os.Bundle;

public interface ArgsListener {
    void onVersionCode(int versionCode);
    void onArgs(Bundle args);
}
