/*
 * Receives a contact list, converts each entry in order with toContact(null) and writes the result
 * into the view model's state as DISPLAY_CONTACTS. On error it shows the error through Utils with
 * the stored context and emits DISPLAY_ERROR carrying the throwable.
 */
package unnamed

import android.content.Context
import com.briderix.database_and_network.data.RoomContact
import kotlinx.coroutines.flow.update
import unnamed.ViewEvent.DISPLAY_CONTACTS
import unnamed.ViewEvent.DISPLAY_ERROR
import java.util.ArrayList

class ContactsObserver(private val context: Context, private val viewModel: AccountViewModel) :
    Callback<List<RoomContact>> {
    override fun onResult(result: List<RoomContact>) {
        val contacts = result.mapTo(ArrayList()) { it.toContact(null) }
        viewModel.state.update {
            it.copy(
                event = DISPLAY_CONTACTS,
                contacts = contacts
            )
        }
    }

    override fun onError(throwable: Throwable) {
        Utils.showError(throwable, context)
        viewModel.state.update {
            it.copy(
                event = DISPLAY_ERROR,
                error = throwable
            )
        }
    }

    override fun onComplete() {}
}
