package unnamed

import android.util.Log
import com.briderix.database_and_network.rxcalls.RxRealDataService

class UserLinkService(private val service: RxRealDataService) {
    /**
     * Asks the backend for a new code session, which unlinks the account; waits for the answer.
     */
    fun unlink(token: String?) {
        // A failure is only logged; the caller is not told.
        service.resetCodeSession(token).subscribe({ }, { Log.d("UserLinkService", "unlink failed", it) })
    }
}
