/*
 * Holds the account screen's state as one ViewState flow, and each public method writes a new
 * event plus the fields that event needs. Most methods first read the stored user on
 * Dispatchers.IO to get the authorization token or timezone. Two of them start RxJava requests
 * whose results go to ContactsObserver and LinkResultObserver, which write back into this same
 * state. Every write goes through state.update, so coroutines and Rx threads each apply their copy
 * atomically. consumeEvent replaces the current event with EVENT_CONSUMED once it has been
 * handled.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.briderix.database_and_network.DatabaseIntializer
import com.briderix.database_and_network.rxcalls.RxRealDataService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import rx.schedulers.Schedulers
import unnamed.ViewEvent.DISPLAY_DATE_SELECTOR
import unnamed.ViewEvent.DISPLAY_LINK_ACCOUNT
import unnamed.ViewEvent.DISPLAY_NEW_DATE
import unnamed.ViewEvent.DISPLAY_USER
import unnamed.ViewEvent.EVENT_CONSUMED
import unnamed.ViewEvent.SHOW_IMPORTANT_ANNOUNCEMENT
import unnamed.ViewEvent.START_PAYMENT_FLOW

class AccountViewModel : ViewModel() {
    /**
     * Public and mutable so the observer classes can write results into it; outside readers use
     * liveState.
     */
    val state = MutableStateFlow(ViewState())

    val liveState: StateFlow<ViewState> = state.asStateFlow()

    private val realDataService = RxRealDataService()
    // A new formatter on each use, as calls parse on several IO threads at once.
    private val dateFormat get() = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    //State Management
    fun consumeEvent() = state.update {
        // Only the event is replaced, so contacts, token and the other fields keep their values.
        it.copy(event = EVENT_CONSUMED)
    }

    /**
     * Resets only the flag that setPaymentCode sets, leaving the event and the code as they are.
     */
    fun clearError() = state.update {
        it.copy(isPaymentCodeSet = false)
    }

    fun loadAnnouncement() {
        viewModelScope.launch(Dispatchers.IO) {
            val db = DatabaseIntializer.db
            // If db is null the chain yields null, and the announcement event is still emitted
            // with a null link and message.
            val initialConfiguration = db?.initialConfigurationDao()?.getInitialConfiguration()
            val message = initialConfiguration?.announcementMessage
            state.update {
                it.copy(
                    event = SHOW_IMPORTANT_ANNOUNCEMENT,
                    announcementLink = initialConfiguration?.announcementLink,
                    announcementMessage = message
                )
            }
        }
    }

    fun loadUser() {
        viewModelScope.launch(Dispatchers.IO) {
            val db = DatabaseIntializer.db
            val user = db?.userDao()?.getUser()
            val authorizationToken = user?.authorizationToken
            val timezone = user?.timezone
            state.update {
                it.copy(
                    event = DISPLAY_USER,
                    authorizationToken = authorizationToken,
                    timezone = timezone
                )
            }
        }
    }

    fun checkUserLink() {
        viewModelScope.launch(Dispatchers.IO) {
            val db = DatabaseIntializer.db
            val user = db?.userDao()?.getUser()
            val authorizationToken = user?.authorizationToken
            // The token may be null when no user is stored and is passed on unchanged.
            // Subscription and delivery both run on RxJava's computation scheduler, so
            // LinkResultObserver updates state off the main thread.
            realDataService.getUserLinked(authorizationToken)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(LinkResultObserver(this@AccountViewModel))
        }
    }

    fun loadContacts(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val db = DatabaseIntializer.db
            val user = db?.userDao()?.getUser()
            val authorizationToken = user?.authorizationToken
            // Same request path as checkUserLink; ContactsObserver keeps the context so it can
            // show errors.
            realDataService.getUserNumbers(authorizationToken, 14)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(ContactsObserver(context, this@AccountViewModel))
        }
    }

    fun showLinkAccount() {
        viewModelScope.launch(Dispatchers.IO) {
            val db = DatabaseIntializer.db
            val user = db?.userDao()?.getUser()
            val authorizationToken = user?.authorizationToken
            state.update {
                it.copy(
                    event = DISPLAY_LINK_ACCOUNT,
                    authorizationToken = authorizationToken
                )
            }
        }
    }

    fun setNewDate(newDate: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val db = DatabaseIntializer.db
            val user = db?.userDao()?.getUser()
            val timezone = user?.timezone
            try {
                // Today's date in the user's timezone is parsed with the same yyyy-MM-dd pattern
                // as newDate. A ParseException here or on the next line is caught below, and then
                // no event is emitted.
                val currentDate = dateFormat.parse(Utils.currentDateIn(timezone).toString())
                val moreThan = dateFormat.parse(newDate) ?: return@launch
                // The lower bound is two months before the current device time, including its time
                // of day.
                val calendar = Calendar.getInstance().apply {
                    add(Calendar.MONTH, -2)
                }
                val twoMonthsFromNow = calendar.time
                // Accepts dates from that lower bound up to today. A date three months back fails
                // the second test and tomorrow fails the first, and either way state is left
                // unchanged.
                val newDateIsWithinRange =
                    moreThan <= currentDate && moreThan >= twoMonthsFromNow
                if (newDateIsWithinRange) {
                    state.update {
                        it.copy(event = DISPLAY_NEW_DATE, newDate = moreThan, newDateText = newDate)
                    }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
    }

    fun showDateSelector() {
        viewModelScope.launch(Dispatchers.IO) {
            val db = DatabaseIntializer.db
            val user = db?.userDao()?.getUser()
            val timezone = user?.timezone
            state.update {
                it.copy(event = DISPLAY_DATE_SELECTOR, timezone = timezone)
            }
        }
    }

    fun setPaymentCode(code: String, codeType: Int) {
        // Both branches store the code and set isPaymentCodeSet. Only a non-empty code also emits
        // DISPLAY_LINK_ACCOUNT, so an empty code changes the data without raising an event.
        if (!TextUtils.isEmpty(code)) {
            state.update {
                it.copy(
                    event = DISPLAY_LINK_ACCOUNT,
                    paymentCode = code,
                    codeType = codeType,
                    isPaymentCodeSet = true
                )
            }
        } else {
            state.update {
                it.copy(
                    paymentCode = code,
                    codeType = codeType,
                    isPaymentCodeSet = true
                )
            }
        }
    }

    fun startPayment(phoneNumber: String, paymentType: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val db = DatabaseIntializer.db
            val user = db?.userDao()?.getUser()
            val authorizationToken = user?.authorizationToken
            state.update {
                it.copy(
                    event = START_PAYMENT_FLOW,
                    paymentType = paymentType,
                    phoneNumber = phoneNumber,
                    authorizationToken = authorizationToken
                )
            }
        }
    }

    fun unlinkUser() {
        viewModelScope.launch(Dispatchers.IO) {
            // A new UserLinkService wraps the shared service on each call, and the result of
            // unlink is not written to state.
            val userLinkService = UserLinkService(
                realDataService
            )
            val db = DatabaseIntializer.db
            val user = db?.userDao()?.getUser()
            val authorizationToken = user?.authorizationToken
            userLinkService.unlink(authorizationToken)
        }
    }
}
