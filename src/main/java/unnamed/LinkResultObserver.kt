/*
 * Turns a link check result into state. Only an explicit false emits DISPLAY_USER_UNLINKED, true
 * or null leave state unchanged, and errors are only logged.
 */
package unnamed

import android.util.Log
import kotlinx.coroutines.flow.update
import unnamed.ViewEvent.DISPLAY_USER_UNLINKED

class LinkResultObserver(private val viewModel: AccountViewModel) : Callback<Boolean?> {
    override fun onResult(isUserLinked: Boolean?) {
        if (isUserLinked != null) {
            if (!isUserLinked) {
                viewModel.state.update {
                    it.copy(event = DISPLAY_USER_UNLINKED)
                }
            }
        }
    }

    override fun onError(throwable: Throwable) {
        throwable.message?.let { Log.d("THIS", it) }
    }

    override fun onComplete() {}
}
