package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import java.time.LocalDate
import java.util.TimeZone

object Utils {
    /**
     * Today's date in the given time zone, or in the device's when it is null; prints as yyyy-MM-dd.
     */
    fun currentDateIn(timezone: String?): LocalDate {
        // An unknown ID gives GMT rather than an error, as TimeZone.getTimeZone does.
        val zone = if (timezone == null) TimeZone.getDefault() else TimeZone.getTimeZone(timezone)
        return LocalDate.now(zone.toZoneId())
    }

    /**
     * Shows the error's message as a toast, from any thread.
     */
    fun showError(throwable: Throwable, context: Context) {
        // Posting to the main looper lets callers on Rx or Retrofit threads use this.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, throwable.message, Toast.LENGTH_SHORT).show()
        }
    }
}
