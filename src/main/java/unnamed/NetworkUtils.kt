package unnamed

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {
    /**
     * True when the device's active network is connected.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // False with no active network; being connected does not prove internet access.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
