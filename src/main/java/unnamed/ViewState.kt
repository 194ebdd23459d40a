package unnamed

import com.briderix.database_and_network.data.Contact
import java.util.Date

/**
 * What the account screen shows; event is the one thing it still has to act on.
 */
data class ViewState(
    val event: ViewEvent = ViewEvent.EVENT_CONSUMED,
    val isPaymentCodeSet: Boolean = false,
    val announcementLink: String? = null,
    val announcementMessage: String? = null,
    val authorizationToken: String? = null,
    val timezone: String? = null,
    val newDate: Date? = null,
    val newDateText: String? = null,
    val paymentCode: String? = null,
    val codeType: Int = 0,
    val paymentType: Int = 0,
    val phoneNumber: String? = null,
    val contacts: List<Contact> = emptyList(),
    val error: Throwable? = null
)
